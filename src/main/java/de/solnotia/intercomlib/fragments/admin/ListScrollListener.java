/*
 * Enables the pull-to-refresh layout only while the list is scrolled fully to its top, and
 * rechecks this on every scroll event.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    private final AdminFragment owner;
    private final ListView listView;
    private final SwipeRefreshLayout refreshLayout;

    ListScrollListener(AdminFragment owner, final ListView listView, SwipeRefreshLayout refreshLayout) {
        this.owner = owner;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list with no child rows counts as top position 0. Example: first visible item 0 with
        // its top at -12 pixels disables refresh until that row's top is back at 0 or more.
        int topRowVerticalPosition =
                (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
        refreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
    }
}
