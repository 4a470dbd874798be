/*
 * Shows the transponders in a pull-to-refresh list, sorted by date. The fragment registers with
 * the main activity, which reports new lists through onListLoaded and onItemsLoaded. The adapter
 * is built on the same list object this fragment holds, so every update empties and refills that
 * list in place and then notifies the adapter. setTransponders must supply a non-null list before
 * onCreateView, which hands it to the adapter and checks its size.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.adapters.UserListAdapter;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.EntryStore;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.admin.Transponder;
import de.solnotia.intercomlib.tasks.ItemsListener;

import java.util.List;

public class TransponderListFragment extends AdminFragment implements ItemsListener {

    /**
     * Shared with the UserListAdapter. Replacing this reference after onCreateView would leave the
     * adapter on the old list.
     */
    protected List transponders;
    /**
     * The user list adapter.
     */
    protected UserListAdapter adapter;
    /**
     * The user list view.
     */
    protected ListView listView;
    /**
     * The Push to Refresh listener
     */
    protected SwipeRefreshLayout refreshLayout;
    private TextView emptyView;

    @Override
    public final void init(
            final IntercomActivity intercomActivity,
            ServerProxy debugAccess,
            ActionSchedule setAccess,
            EntryStore entries) {
        super.init(intercomActivity, debugAccess, setAccess, entries);
    }

    /**
     * The copy is skipped when the incoming list is the held list itself; clearing it first would
     * empty both. After sorting and notifying, the refresh spinner started by RefreshListener is
     * stopped.
     */
    @Override
    public void onListLoaded(List l) {
        new StringBuilder("notified: ").append(this);
        if (l != this.transponders) {
            this.transponders.clear();
            this.transponders.addAll(l);
        }
        Transponder.sortByDate(this.transponders);
        this.adapter.notifyDataSetChanged();
        updateEmptyView();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public String getTitle() {
        return getString(R.string.transponder_list_title);
    }

    @Override
    public void onItemsLoaded(List itemsLoaded) {
        // Names are merged from the activity's selected items, and the loading dialog is
        // dismissed. A null merge result leaves the list empty and is still passed on to
        // onListChanged.
        List merged = Transponder.mergeNames(itemsLoaded, mainActivity.getSelectedItems());
        DialogHelper.dismissDialog();
        this.transponders.clear();
        if (merged != null) {
            this.transponders.addAll(merged);
            Transponder.sortByDate(this.transponders);
        }
        mainActivity.onListChanged(merged);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Sets the saved transponders.
     *
     * @param setTransponders The saved transponders.
     */
    public final void setTransponders(final List setTransponders) {
        this.transponders = setTransponders;
        if (this.transponders != null) {
            Transponder.sortByDate(this.transponders);
        }
    }

    protected final void updateEmptyView() {
        // The empty text shows only when the list has no items, for example 0 items gives VISIBLE
        // and 3 gives GONE.
        this.emptyView.setVisibility(this.transponders.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setLayoutRes(R.layout.transponder_list_fragment);
        super.onCreateView(inflater, container, savedInstanceState);
        // Registering lets the main activity deliver later list updates to this fragment.
        this.mainActivity.registerFragment(this);
        this.emptyView = (TextView) view.findViewById(R.id.empty_text);
        this.emptyView.setText(getActivity().getString(R.string.transponder_list_empty));
        this.listView = (ListView) view.findViewById(R.id.transponder_list);
        this.adapter = new UserListAdapter(getActivity(), R.layout.transponder_list_item, this.transponders, schedule);
        listView.setAdapter(adapter);

        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.refreshLayout.setOnRefreshListener(new RefreshListener(this));
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Connects list scrolling with the refresh layout through the inherited
        // bindScrollListener.
        this.bindScrollListener(this.listView, this.refreshLayout);

        updateEmptyView();
        return view;
    }
}
