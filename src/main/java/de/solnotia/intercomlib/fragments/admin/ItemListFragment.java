/*
 * Admin screen showing a fixed list in a disabled ListView. setItems has to be called before
 * onCreateView, which builds a SearchableAdapter over that list with the item_list_entry row
 * layout and attaches a click listener that ignores taps.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SearchableAdapter;

import java.util.List;

/**
 * Used for showing a read-only list of items
 */
public final class ItemListFragment extends AdminFragment {
    /**
     * Must be set before onCreateView, where it is passed to the adapter.
     */
    private List items;
    private ListView listView;
    private SearchableAdapter adapter;

    @Override
    public final String getTitle() {
        return getString(R.string.item_list_title);
    }

    public final void setItems(List items) {
        this.items = items;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_item_list);
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) findViewSafe(R.id.item_list);
        // Disabling the list blocks selection in addition to the empty click listener below.
        listView.setEnabled(false);
        listView.setOnItemClickListener(new EmptyItemClickListener(this));
        adapter = new SearchableAdapter(context, R.layout.item_list_entry, items, true);
        listView.setAdapter(adapter);
        return view;
    }
}
