/*
 * Shows a list of LabeledItems, sorted in place by an optional comparator, with one item marked as
 * selected, through MultiSelectAdapter. Callers set the items, comparator, listener, selection and
 * an optional loading dialog before the view is created. onCreateView shows the loading dialog,
 * and onDestroyView dismisses it if it is still up. An empty list shows the emptyView text in
 * place of rows.
 */
package de.solnotia.intercomlib.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.adapters.MultiSelectAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SortedListFragment extends BaseFragment2 {
    private ListView listView;
    private TextView emptyView;

    /**
     * Must be set before onCreateView; the list is sorted in place, so the caller's list order
     * changes too.
     */
    private List items;
    private LabeledItem selected;
    private ValueCallback2 listener;
    private String searchQuery;
    private Comparator comparator;
    private Dialog loadingDialog;
    private MultiSelectAdapter adapter;


    public final void setLoadingDialog(Dialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * Matches with equals through indexOf and keeps the list's own instance; an item not in the
     * list leaves the selection unchanged.
     */
    public final void select(LabeledItem item) {
        int index = items.indexOf(item);
        if (index >= 0) selected = (LabeledItem) items.get(index);
    }


    public final void setListener(ValueCallback2 listener) {
        this.listener = listener;
    }

    public final void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public final void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    /**
     * Works only after onCreateView has created the adapter.
     */
    public final Object getAdapterData() {
        return (adapter.getSelectedItem());
    }


    @Override
    public final void onShow() {
        super.onShow();
        // When a search query is set, it replaces the title each time the fragment is shown.
        if (searchQuery != null) setTitle2(searchQuery);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has to be chosen before super.onCreateView inflates it.
        setLayoutRes(R.layout.sortedListFragment);
        super.onCreateView(inflater, container, savedInstanceState);
        if (loadingDialog != null) loadingDialog.show();
        setConfirmOnLeave(false);
        listView = (ListView) findViewSafe(R.id.sortedList);
        if (comparator != null) Collections.sort(items, comparator);
        adapter = new MultiSelectAdapter(getActivity(), R.layout.sortedListItem, items, true, listener);
        // A null selection, the default, is passed to the adapter as it is.
        adapter.setSelectedItem(selected);
        emptyView = (TextView) findViewSafe(R.id.sortedListEmpty);
        listView.setAdapter(adapter);
        // The empty text shows only when the list has no items; with any items it is hidden.
        if (items.size() == 0) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Checked with isShowing first, so a dialog that was already closed is not dismissed
        // again.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDestroyView();
    }
}
