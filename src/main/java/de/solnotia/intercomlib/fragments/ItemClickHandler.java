/*
 * Maps a clicked row position to the same index in ItemListFragment.items and passes that item to
 * the source callback. The list's row order must therefore match that list.
 */
package de.solnotia.intercomlib.fragments;

import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.adapters.LabeledItem;

/**
 * Forwards a clicked list item to the item-chosen callback
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener {
    final ItemListFragment outer;
    ItemClickHandler(ItemListFragment outer){
        this.outer = outer;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        outer.source.onItemChosen((LabeledItem)outer.items.get(position));
    }
}
