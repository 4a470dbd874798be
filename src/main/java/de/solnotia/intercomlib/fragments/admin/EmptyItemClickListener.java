/*
 * Item click handler for ItemListFragment's list. It does nothing, so tapping an entry has no
 * effect.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;
import android.widget.AdapterView;

final class EmptyItemClickListener implements AdapterView.OnItemClickListener {

    final ItemListFragment owner;

    EmptyItemClickListener(ItemListFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
