/*
 * A three-second one-shot timer that calls stopTalking on the fragment when it finishes. The 3000
 * ms is fixed, whatever l and l2 hold.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.CountDownTimer;

final class ShortTimer extends CountDownTimer {
    ShortTimer(LiveViewFragment liveViewFragment, long l, long l2) {
        super(3000L, 3000L);
        fragment = liveViewFragment;
    }

    final LiveViewFragment fragment;

    @Override
    public final void onFinish() {
        fragment.stopTalking();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
