/*
 * Lets the user search the transponders, sorted by name, in a swipe-to-delete RecyclerView with a
 * SearchView filter. The adapter and its filter work on the same list this fragment holds, so it
 * must be set through setTransponders before onCreateView. onQueryTextChange remembers the last
 * query, and onListLoaded applies it again once after new data arrives. onListLoaded re-sorts by
 * name only when filterMode is 0 and cachedTransponders is null or empty.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.SearchView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.adapters.SwipeToDeleteAdapter;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.EntryStore;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.admin.Transponder;

import java.util.ArrayList;
import java.util.List;

public final class TransponderSearchFragment extends AdminFragment implements
        SearchView.OnQueryTextListener {

    SwipeToDeleteAdapter adapter;

    /**
     * Only read by onListLoaded. The value 0 allows re-sorting.
     */
    int filterMode = 0;

    List cachedTransponders = new ArrayList();
    SearchView searchView;
    private List transponders;
    private TextView emptyView;
    private Filter filter;
    /**
     * Holds the latest query typed. onListLoaded applies it once and then clears it, and an empty
     * query is never applied again.
     */
    private String pendingQuery;

    private void updateEmptyView() {
        this.emptyView.setVisibility(this.transponders.size() == 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public final void init(final IntercomActivity intercomActivity, ServerProxy debugAccess, ActionSchedule setAccess,
                           EntryStore entries) {
        super.init(intercomActivity, debugAccess, setAccess, entries);
    }

    /**
     * The list argument is not used; the fragment sorts its own list in place. The adapter can
     * still be null if this is called before onCreateView.
     */
    @Override
    public final void onListLoaded(List list) {
        new StringBuilder("notified: ").append(this);
        if (this.filterMode == 0 && (this.cachedTransponders == null || this.cachedTransponders
                .size() == 0)) {
            Transponder.sortByName(this.transponders);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        updateEmptyView();
        if(filter != null && pendingQuery != null && pendingQuery.length() > 0) {
            filter.filter(pendingQuery);
            pendingQuery = null;
        }
    }

    @Override
    public final String getTitle() {
        return getString(R.string.transponder_search_title);
    }

    /**
     * Sets the saved transponders.
     *
     * @param setTransponders The saved transponders.
     */
    public final void setTransponders(final List setTransponders) {
        // Sorts straight away, so the list passed in must not be null.
        this.transponders = setTransponders;
        Transponder.sortByName(this.transponders);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setLayoutRes(R.layout.transponder_search_fragment);
        super.onCreateView(inflater, container, savedInstanceState);
        // Registering lets the main activity call onListLoaded on this fragment.
        this.mainActivity.registerFragment(this);
        this.emptyView = (TextView) findViewSafe(R.id.empty_text);
        this.emptyView.setText(getActivity().getString(R.string.transponder_search_empty));
        RecyclerView listView = (RecyclerView) findViewSafe(R.id.transponder_recycler);
        final ScrollableLayoutManager layoutManager =
                new ScrollableLayoutManager(this, getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // The lookup is given the schedule before the adapter is created on the shared transponder
        // list.
        Transponder.setLookup(this.schedule);
        this.adapter = new SwipeToDeleteAdapter(this.transponders, R.layout.transponder_search_item, true);
        adapter.markChanged(true);
        this.adapter.setDeleteCallback(new ItemActionListener(this));
        listView.setAdapter(this.adapter);
        SwipeToDeleteAdapter.attachSwipeHelper(adapter, listView);
        SwipeToDeleteAdapter.addDecorations(listView, getActivity(), true);

        Button clearAll = (Button) findViewSafe(R.id.action_button);
        clearAll.setOnClickListener(new ActionClickListener(this));
        updateEmptyView();
        this.searchView = (SearchView) findViewSafe(R.id.search_view);
        // The filter comes from the adapter and is created only after the adapter exists.
        // onQueryTextChange and onListLoaded both use it.
        this.filter = this.adapter.createFilter();
        this.searchView.setIconifiedByDefault(false);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setSubmitButtonEnabled(false);
        searchView.setFocusable(false);
        this.searchView.setQueryHint(getString(R.string.search_hint));
        return view;
    }

    @Override
    public final boolean onQueryTextChange(final String newQuery) {
        this.pendingQuery = newQuery; // save query
        try {
            // An empty query is passed to the filter as null rather than as an empty string.
            // Exceptions from filtering are printed and otherwise ignored.
            if (newQuery.length() == 0) {
                filter.filter(null);
            } else {
                filter.filter(newQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true; // true if the query has been handled by the listener; false to let the
        // SearchView perform the default action.
    }

    @Override
    public final boolean onQueryTextSubmit(final String query) {
        // Returning false leaves a submitted query to the SearchView's default handling. Filtering
        // already happens as the text changes.
        return false;
    }
}
