/*
 * Lists keypad codes in a RecyclerView with a search box that filters them, swipe-to-delete and an
 * add button. Typing runs the adapter's filter. Swiping a row goes through SwipeListener, which
 * starts delete tasks and counts them in pendingDeletes. PendingDeleteCallback removes each
 * confirmed row and records its original position in removedPositions; after the last one, a
 * delayed refresh re-runs the current query and clears that list. onResult sorts and redraws only
 * while no delete batch is open, so the row positions held by running deletes stay valid.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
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
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.tasks.LoadResultListener;

import java.util.ArrayList;
import java.util.List;

public final class KeycodeSearchFragment extends AdminFragment implements
    SearchView.OnQueryTextListener, LoadResultListener
{

    private void updateEmptyView()
    {
        // The list must already be set; zero entries shows the empty-state text.
        this.emptyView.setVisibility(keycodes.size() == 0 ? TextView.VISIBLE
            : TextView.GONE);
    }

    @Override public final void init(final IntercomActivity mainActivity,
        final ServerProxy store, final ActionSchedule actions,
        final EntryStore prefs)
    {
        super.init(mainActivity, store, actions, prefs);
    }

    @SuppressWarnings("unchecked") @Override public final void onResult(
        final List hauses, final List primary, final String searchTerm)
    {
        // Sorting now would move rows whose positions the pending delete callbacks still rely on,
        // so it waits until the batch has ended and removedPositions has been cleared.
        if(pendingDeletes == 0 && (removedPositions == null || removedPositions.size() == 0))
        {
            Keycode.sortList(keycodes);
            this.adapter.notifyDataSetChanged();
        }
        updateEmptyView();
        // The query typed before the load is applied once to the new data, then dropped so that
        // later results are not filtered by it again.
        if(filter != null && lastQuery != null && lastQuery.length() > 0)
        {
            filter.filter(lastQuery);
            lastQuery = null;
        }
    }

    @Override public final String getTitle()
    {
        return getString(R.string.keycode_search_title);
    }

    /**
     * Sorted in place before the adapter is built on it; must be set before onCreateView, which
     * reads its size.
     */
    public final void setKeycodes(final List keycodes)
    {
        this.keycodes = keycodes;
        if(this.keycodes != null)
        {
            Keycode.sortList(this.keycodes);
        }
    }

    public final void setQueued(final List queued)
    {
        this.queued = queued;
    }

    @Override public final View onCreateView(final LayoutInflater factory,
        final ViewGroup container, final Bundle state)
    {
        setLayoutRes(R.layout.fragment_keycode_search);
        super.onCreateView(factory, container, state);
        mainActivity.registerFragment(this);

        final Button add = (Button)this.findViewSafe(R.id.keycode_add);
        this.emptyView = (TextView)this.findViewSafe(R.id.keycode_search_empty);
        this.emptyView.setText(getActivity().getString(R.string.keycode_search_empty));
        recyclerView = (RecyclerView)this.findViewSafe(R.id.keycode_search_list);
        recyclerView.setLayoutManager(new ScrollableLayoutManager(this,
            getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Keycode.setResourceLookup(schedule);
        // The adapter holds the same list object, so in-place sorts and removals show up after a
        // notify.
        adapter = new SwipeToDeleteAdapter(this.keycodes, R.layout.item_keycode_search, true);
        adapter.markChanged(true);
        adapter.setDeleteCallback(new SwipeListener(this));
        recyclerView.setAdapter(adapter);
        // With hasSuppFlag set, rows cannot be swiped away and the add button below is hidden.
        if(!mainActivity.getIntercom().hasSuppFlag())
        {
            SwipeToDeleteAdapter.attachSwipeHelper(adapter, recyclerView);
        }
        SwipeToDeleteAdapter.addDecorations(recyclerView, getActivity(), true);
        searchView = (SearchView)this.findViewSafe(R.id.keycode_search_view);
        filter = adapter.createFilter();

        add.setOnClickListener(new ButtonClickListener(this));

        if(!mainActivity.getIntercom().hasSuppFlag())
        {
            add.setVisibility(View.VISIBLE);
        }
        else
        {
            add.setVisibility(View.GONE);
        }

        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setFocusable(false);
        searchView.setQueryHint(getString(R.string.keycode_search_hint));

        updateEmptyView();
        return view;
    }

    @Override public final boolean onQueryTextChange(final String text)
    {
        this.lastQuery = text;
        try
        {
            if(text.length() == 0)
            {
                this.filter.filter(null);
            }
            else
            {
                this.filter.filter(text);
            }
        }
        catch(final Exception pax)
        {
            pax.printStackTrace();
        }
        // Returning true marks the text change as handled.
        return true;
    }

    @Override public final boolean onQueryTextSubmit(final String text)
    {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @SuppressWarnings("rawtypes") protected List keycodes;
    protected SwipeToDeleteAdapter adapter;
    protected RecyclerView recyclerView;
    private TextView emptyView;
    SearchView searchView;
    private Filter filter;
    /**
     * Passed to each DeleteKeycodeTask started from a swipe.
     */
    List queued;
    private String lastQuery;
    /**
     * Counts delete tasks that have started but not yet reported back; it is raised in
     * SwipeListener and lowered in PendingDeleteCallback.
     */
    int pendingDeletes = 0;
    /**
     * Holds the original adapter positions of rows removed in the current delete batch; later
     * removals use them to shift their own position down.
     */
    List removedPositions = new ArrayList();
}
