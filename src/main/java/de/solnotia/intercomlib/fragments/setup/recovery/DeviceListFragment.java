/*
 * Lists devices found on the local network for recovery. onCreateView builds the list, wires the
 * tap, long-press, pull-to-refresh and scroll listeners, and starts one DiscoveryTask. The task
 * and the listeners reach back into the package-private items, adapter, listView and refreshLayout
 * fields. The loading flag stops a recreated view from starting a second scan, and canGoBack
 * resets it so the next visit scans again.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SearchableAdapter;
import de.solnotia.intercomlib.fragments.BaseFragment2;

import java.util.ArrayList;

public class DeviceListFragment extends BaseFragment2 {
    private static final String TAG = "e";
    ListView listView;
    SwipeRefreshLayout refreshLayout;
    SearchableAdapter adapter;
    /**
     * Raw list of discovered DeviceItem objects. DiscoveryTask clears it when a scan starts and
     * copies it into a new adapter when the scan ends.
     */
    ArrayList items;
    private boolean loading;

    @Override
    public final boolean canGoBack() {
        this.loading = false;
        return super.canGoBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_device_list);
        super.onCreateView(inflater, container, savedInstanceState);
        // A new list is made on every view creation, so items from an earlier view are dropped.
        this.items = new ArrayList();
        this.listView = (ListView) this.view.findViewById(R.id.device_list);
        this.listView.setOnItemClickListener(new DeviceItemClickListener(this));
        this.listView.setOnItemLongClickListener(new DeviceItemLongClickListener(this));
        this.refreshLayout = (SwipeRefreshLayout) findViewSafe(R.id.device_list_refresh);
        this.refreshLayout.setOnRefreshListener(new DeviceRefreshListener(this));
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The scroll listener turns pull-to-refresh on only at the top of the list.
        this.listView.setOnScrollListener(new DeviceScrollListener(this, this.listView, this.refreshLayout));
        if (!this.loading) {
            // The scan runs on the thread pool; the byte argument only selects the package-visible
            // constructor.
            new DiscoveryTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
            this.loading = true;
        }
        return this.view;
    }
}
