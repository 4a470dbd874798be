/*
 * Opens the recording history fragment's trigger-type filter dialog when the toolbar's filter
 * button is clicked.
 */
package de.solnotia.intercomlib.activities.history;

import android.view.View;

final class ShowSortClickListener implements View.OnClickListener {
    final RecordingHistoryFragment activity;

    ShowSortClickListener(RecordingHistoryFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showSortDialog();
    }
}
