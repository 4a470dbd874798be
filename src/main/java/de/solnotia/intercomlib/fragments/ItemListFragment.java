/*
 * Shows a searchable list of values, with clicks handled by an ItemClickHandler bound to this
 * fragment. setSource must run before onCreateView, since the adapter is built on its list. A
 * title passed to setTitle2 is held and applied to the activity when the view is created, not sent
 * to the host.
 */
package de.solnotia.intercomlib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SearchableAdapter;

import java.util.List;

public final class ItemListFragment extends BaseFragment2 {
    List items;
    ItemChosenListener source;
    private String titleText3;
    private BaseAdapter adapter;
    private ListView listView;

    public final void setSource(ItemChosenListener listener, List values) {
        source = listener;
        items = values;
    }

    @Override
    public final void setTitle2(String title) {
        titleText3 = title;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (titleText3 != null) {
            getActivity().setTitle(titleText3);
        }
        // Set before super.onCreateView, which inflates it.
        setLayoutRes(R.layout.an);
        super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) findViewSafe(R.id.gH);
        adapter = new SearchableAdapter(getActivity(), R.layout.aM, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler(this));
        return view;
    }
}
