/*
 * On pull-to-refresh, starts a fresh DiscoveryTask marked as refreshing. The task then relies on
 * the swipe indicator instead of a progress dialog and stops that indicator when it finishes.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

final class DeviceRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DeviceListFragment owner;

    DeviceRefreshListener(DeviceListFragment e) {
        this.owner = e;
    }

    @Override
    public final void onRefresh() {
        DiscoveryTask dtask = new DiscoveryTask(this.owner, (byte) 0);
        dtask.setRefreshing(true);
        dtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
    }
}
