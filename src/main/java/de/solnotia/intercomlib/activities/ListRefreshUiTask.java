/*
 * Calls setupViews on the list fragment after ListRefreshTask has refreshed the data.
 */
package de.solnotia.intercomlib.activities;

final class ListRefreshUiTask implements Runnable {
    final ListRefreshTask parent;

    ListRefreshUiTask(ListRefreshTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        parent.activity.setupViews();
    }
}
