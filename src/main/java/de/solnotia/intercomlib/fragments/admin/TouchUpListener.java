/*
 * Touch handler for the preview that selects a zone when the finger lifts. The y coordinate is
 * flipped to count from the bottom of the view, so a tap at y 30 in a 200-pixel-high view becomes
 * 170, and findZone also receives the width; the preview is then redrawn. Returning true consumes
 * every event, so the view keeps receiving the whole gesture.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.MotionEvent;
import android.view.View;

final class TouchUpListener implements View.OnTouchListener {

    final DeviceSettingsFragment owner;

    TouchUpListener(DeviceSettingsFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final String tag = DeviceSettingsFragment.TAG;
        new StringBuilder("OnTouch Action: ").append(event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.selectZone(owner.findZone((int) event.getX(), v.getMeasuredHeight() - ((int) event.getY()), v.getMeasuredWidth()));
            owner.updatePreview();
        }
        return true;
    }
}
