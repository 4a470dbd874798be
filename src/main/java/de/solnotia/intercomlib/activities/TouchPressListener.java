/*
 * Push-to-talk touch handler for the list fragment: touching down starts talking and disables the
 * given view, lifting or cancelling ends talking and enables it again.
 */
package de.solnotia.intercomlib.activities;

import android.view.MotionEvent;
import android.view.View;

final class TouchPressListener implements View.OnTouchListener {
    final IntercomListFragment activity;
    /**
     * Only used if it is a View; any other object is ignored.
     */
    final Object addr;

    TouchPressListener(IntercomListFragment frag, Object inputAddress) {
        this.activity = frag;
        this.addr = inputAddress;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int withoutStartDelay = event.getActionMasked();
        switch (withoutStartDelay) {
            case MotionEvent.ACTION_DOWN:
                activity.onTalkStarted();
                if (addr instanceof View) {
                    IntercomListFragment.setButtonEnabled((View) addr, false);
                    ((View) addr).setEnabled(true);
                }
                // Returning true for ACTION_DOWN makes the view receive the rest of the gesture,
                // including UP and CANCEL.
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends talking the same way lifting does.
            case MotionEvent.ACTION_UP:
                activity.onTalkEnded();
                if (addr instanceof View) {
                    IntercomListFragment.setButtonEnabled((View) addr, true);
                }
                break;
        }
        // UP and CANCEL return false, so the view's own handling still runs.
        return false;
    }
}
