/*
 * Opens the clicked transponder through the main activity, indexing the fragment's transponders
 * list with the row position, so that list must match the rows on screen.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.models.admin.Transponder;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    ListItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.fragment.mainActivity.onTransponderLoaded((Transponder) this.fragment.transponders.get(position));
    }
}
