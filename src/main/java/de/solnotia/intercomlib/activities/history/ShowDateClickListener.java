/*
 * Opens the recording history fragment's date picker when the toolbar's date button is clicked.
 */
package de.solnotia.intercomlib.activities.history;

import android.view.View;

final class ShowDateClickListener implements View.OnClickListener {
    final RecordingHistoryFragment activity;

    ShowDateClickListener(RecordingHistoryFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDatePicker();
    }
}
