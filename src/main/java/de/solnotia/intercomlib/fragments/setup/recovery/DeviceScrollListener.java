/*
 * Keeps pull-to-refresh from firing in the middle of the list by enabling the refresh layout only
 * while the list is scrolled to its very top.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

final class DeviceScrollListener implements AbsListView.OnScrollListener {
    final DeviceListFragment owner;
    final ListView listView;
    final SwipeRefreshLayout refreshLayout;

    DeviceScrollListener(DeviceListFragment e, ListView listView, SwipeRefreshLayout refreshLayout) {
        this.owner = e;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The top edge of the first visible child is used. A list with no children counts as 0,
        // which means at the top.
        int topRowVerticalPosition = (this.listView == null || this.listView.getChildCount() == 0) ? 0 : this.listView.getChildAt(0).getTop();
        // Example: first visible item 0 with its top at -12 means the list is partly scrolled, so
        // refresh stays off until the top reaches 0.
        this.refreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
    }
}
