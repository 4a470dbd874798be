/*
 * Refreshes the list fragment's adapter and restores the selected row, then on the primary brand
 * also rebuilds the views via ListRefreshUiTask.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class ListRefreshTask implements Runnable {
    final IntercomListFragment activity;

    ListRefreshTask(IntercomListFragment frag) {
        this.activity = frag;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
        // Re-applies the selection because the refresh may move the list's scroll position.
        activity.listView.setSelection(activity.selectedPosition);
        if (IntercomUtils.isPrimaryBrandNow() && activity.getActivity() != null) {
            // runOnUiThread runs the task at once when already on the UI thread, otherwise it is
            // queued.
            activity.getActivity().runOnUiThread(new ListRefreshUiTask(this));
        }
    }
}
