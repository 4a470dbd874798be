/*
 * Shows keypad codes in a swipe-to-refresh list, with a text shown when the list is empty. The
 * list object comes in through setKeycodes, and the KeycodeAdapter wraps that same object, so
 * changes made in onResult appear after notifyDataSetChanged. A pull-down triggers a
 * RefreshListener, whose load task reports back through onResult, which also stops the refresh
 * spinner.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.adapters.KeycodeAdapter;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.EntryStore;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.tasks.LoadResultListener;

import java.util.List;

public final class KeycodeListFragment extends AdminFragment implements
    LoadResultListener
{

    private void updateEmptyView()
    {
        // The list must already be set; zero entries shows the empty-state text.
        this.emptyView.setVisibility(keycodes.size() == 0 ? ListView.VISIBLE
            : ListView.GONE);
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
        // If the loader hands back the very list the adapter already holds, its contents stay as
        // they are. Otherwise the contents are copied in place rather than the reference being
        // replaced, since the adapter keeps the original object. A null result empties the list.
        if(hauses != keycodes)
        {
            this.keycodes.clear();
            if(hauses != null)
            {
                this.keycodes.addAll(hauses);
            }
        }
        this.adapter.notifyDataSetChanged();
        updateEmptyView();
        // Ends the spinner started by a pull-down refresh.
        this.refreshLayout.setRefreshing(false);
    }

    @Override public final String getTitle()
    {
        return getString(R.string.keycode_list_title);
    }

    /**
     * Must be called before onCreateView, because the adapter and updateEmptyView both use this
     * list and the field has no default.
     */
    public final void setKeycodes(final List keycodes)
    {
        this.keycodes = keycodes;
    }

    @Override public final View onCreateView(
        final LayoutInflater factory, final ViewGroup container,
        final Bundle state)
    {
        setLayoutRes(R.layout.fragment_keycode_list);
        super.onCreateView(factory, container, state);
        mainActivity.registerFragment(this);
        this.emptyView = (TextView)view.findViewById(R.id.keycode_list_empty);
        this.emptyView.setText(getActivity().getString(R.string.keycode_list_empty));
        listView = (ListView)view.findViewById(R.id.keycode_list);
        this.adapter = new KeycodeAdapter(getActivity(), R.layout.item_keycode_list,
            keycodes, schedule, mainActivity.getIntercom().hasSuppFlag());
        listView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.keycode_list_refresh);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light, android.R.color.holo_red_light);
        bindScrollListener(listView, refreshLayout);
        updateEmptyView();
        return view;
    }

    @SuppressWarnings("rawtypes") protected List keycodes;
    protected KeycodeAdapter adapter;

    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
}
