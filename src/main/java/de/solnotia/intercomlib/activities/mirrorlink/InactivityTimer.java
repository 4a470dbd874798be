/*
 * A three-minute one-shot timer that resets the control icons and then ends talk with no view.
 * Duration and interval are fixed at 180000 ms, whatever l and l2 hold.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.CountDownTimer;
import android.view.View;

final class InactivityTimer extends CountDownTimer {
    final LiveViewFragment fragment;

    InactivityTimer(LiveViewFragment liveViewFragment, long l, long l2) {
        super(180000L, 180000L);
        fragment = liveViewFragment;
    }

    @Override
    public final void onFinish() {
        fragment.resetControlIcons();
        fragment.endTalk((View) null);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
