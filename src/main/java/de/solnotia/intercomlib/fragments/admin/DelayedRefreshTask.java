/*
 * Runnable for a worker thread: it waits about one second, then posts a RefreshRunnable to the
 * FavoriteListFragment's view so the refresh runs on the UI thread. An interrupt only cuts the
 * wait short.
 */
package de.solnotia.intercomlib.fragments.admin;

final class DelayedRefreshTask implements Runnable {

    final RemovalCallback parent;

    DelayedRefreshTask(RemovalCallback firstFragment) {
        this.parent = firstFragment;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        parent.outer.owner.view.post(new RefreshRunnable(this));
    }
}
