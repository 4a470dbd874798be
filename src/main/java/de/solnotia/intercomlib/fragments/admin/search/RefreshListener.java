/*
 * Starts a reload through the main activity's onPrepare when the transponder list is pulled to
 * refresh.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {


    private final TransponderListFragment transponderListFragment;

    RefreshListener(final TransponderListFragment transponderListFragment) {
        this.transponderListFragment = transponderListFragment;
    }

    /**
     * The spinner is stopped later, in TransponderListFragment.onListLoaded.
     */
    @Override
    public final void onRefresh() {
        this.transponderListFragment.mainActivity.onPrepare();
    }
}
