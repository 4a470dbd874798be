/*
 * Runs on the UI thread after DelayedRefreshTask. It tells the FavoriteListFragment adapter that
 * its data changed, reapplies the current search text through onQueryTextChange and clears the
 * fragment's list of recorded removal positions.
 */
package de.solnotia.intercomlib.fragments.admin;

final class RefreshRunnable implements Runnable {
    final DelayedRefreshTask parent;

    RefreshRunnable(DelayedRefreshTask firstFragment) {
        this.parent = firstFragment;
    }

    @Override
    public final void run() {
        parent.parent.outer.owner.adapter.notifyDataSetChanged();
        parent.parent.outer.owner.onQueryTextChange(parent.parent.outer.owner.searchView.getQuery().toString());
        parent.parent.outer.owner.items.clear();
    }
}
