/*
 * List screen for the favorites of one protocol, shown in a RecyclerView backed by a
 * swipe-to-delete adapter over the config's entry list for that protocol. The add button goes to
 * ClearSelectionListener and the adapter's delete callback to ListActionListener. A SearchView
 * narrows the list through the adapter's filter. setProtocol must run before the view is created,
 * since the title, the entry list and the adapter are keyed by it, and pending swipe deletes are
 * committed when the view is destroyed.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.SearchView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteListFragment extends AdminFragment implements SearchView.OnQueryTextListener {
    /**
     * Adapter filter, created in onCreateView; it stays null before that, which refreshList
     * checks.
     */
    private Filter filter;
    /**
     * Last search text typed; refreshList re-runs it once and then drops it.
     */
    private String query;
    String protocol;
    SwipeToDeleteAdapter adapter;
    ItemSelectionCallback listener;
    List items = new ArrayList();
    int position = 0;
    SearchView searchView;

    public final void setListener(ItemSelectionCallback listener) {
        this.listener = listener;
    }

    @Override
    public final String getTitle() {
        return GeneralUtils.getStringByName(IntercomApp.getAppContext(), "favorites_" + this.protocol + "_title");
    }

    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * After the adapter is told its data changed, a saved non-empty query is re-run once and
     * cleared. A later refresh re-runs nothing unless onQueryTextChange has stored new text.
     */
    public final void refreshList() {
        this.adapter.notifyDataSetChanged();
        // Re-apply a query entered before the list was refreshed
        if(this.filter != null && this.query != null && this.query.length() > 0) {
            this.filter.filter(this.query);
            this.query = null;
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setLayoutRes(R.layout.favoriteList);
        super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView listView = (RecyclerView) this.findViewSafe(R.id.favoriteListView);
        VerticalLinearLayoutManager layoutManager = new VerticalLinearLayoutManager(this, this.getActivity(), 1, false);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // The config gets an empty list for this protocol when it has none, so the adapter is
        // never built on a missing list.
        if(this.config.getEntries().get(this.protocol) == null) {
            this.config.getEntries().put(this.protocol, new ArrayList());
        }

        this.adapter = new SwipeToDeleteAdapter((List)this.config.getEntries().get(this.protocol), R.layout.favoriteListItem, true);
        this.adapter.markChanged(true);
        this.adapter.setDeleteCallback(new ListActionListener(this));
        listView.setAdapter(this.adapter);
        SwipeToDeleteAdapter.attachSwipeHelper(this.adapter, listView);
        SwipeToDeleteAdapter.addDecorations(listView, this.getActivity(), true);
        Button addButton = (Button) this.findViewSafe(R.id.favoriteListButton);
        addButton.setOnClickListener(new ClearSelectionListener(this));
        this.searchView = (SearchView) this.findViewSafe(R.id.favoriteSearchView);
        // The search filter comes from the adapter so it works on the adapter's items. The
        // SearchView is shown expanded, has no submit button and is set non-focusable.
        this.filter = this.adapter.createFilter();
        this.searchView.setIconifiedByDefault(false);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setSubmitButtonEnabled(false);
        this.searchView.setFocusable(false);
        this.searchView.setQueryHint(this.getString(R.string.search_hint));
        return this.view;
    }

    @Override
    public final void onDestroyView() {
        // Swipe deletes the adapter still holds are committed before the view goes away, then the
        // adapter is told its data changed.
        this.adapter.commitPendingDeletes();
        this.adapter.notifyDataSetChanged();
        super.onDestroyView();
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        this.query = newText;
        // Empty text passes null to the filter, while other text filters as typed, e.g. "ab"
        // filters on "ab"; returning true marks the change as handled.
        if(newText.length() == 0) {
            this.filter.filter((CharSequence)null);
        } else {
            this.filter.filter(newText);
        }

        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String text) {
        return false;
    }
}
