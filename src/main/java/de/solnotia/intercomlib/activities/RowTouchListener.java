/*
 * Sets a row's pressed state on down and clears it on up or cancel; moves leave it unchanged.
 */
package de.solnotia.intercomlib.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback for the rows of the settings screen: a row shows as pressed while a finger is on
 * it. It never consumes the touch, so the row's click listener still runs.
 */
final class RowTouchListener implements View.OnTouchListener {
    final SettingsFragment activity;

    RowTouchListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The masked action ignores the pointer index; extra fingers give pointer actions, which
        // leave the state as it is.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }
        return false;
    }
}
