/*
 * Sleeps on a background thread, then follows callback.listener.fragment to the fragment's view
 * and posts a SearchRefreshRunnable that keeps a reference back to this task.
 */
package de.solnotia.intercomlib.fragments.admin.search;

/**
 * Runs on its own thread after the last pending transponder delete has answered: waits one second,
 * then posts the search refresh to the fragment view so it runs on the main thread.
 */
final class SearchRefreshTask implements Runnable {
    final DeleteCallback callback;

    SearchRefreshTask(DeleteCallback callback) {
        this.callback = callback;
    }

    /**
     * An interrupt is only logged, and the refresh still runs.
     */
    @Override
    public final void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // View.post moves the refresh onto the main thread, because views may not be touched from
        // this sleeping thread.
        this.callback.listener.fragment.view.post(new SearchRefreshRunnable(this));
    }
}
