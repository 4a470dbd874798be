/*
 * Count-down that ignores its ticks and resets the control icons when it finishes. If the camera
 * is then streaming other than over LAN, it is stopped and TIMEOUT is reported for the active
 * intercom.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.CountDownTimer;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StreamType;

final class TimeoutCountDownTimer extends CountDownTimer {
    final LiveViewFragment activity;

    TimeoutCountDownTimer(LiveViewFragment activity, long j, long j2) {
        super(j, j2);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        this.activity.resetControlIcons();
        // LAN streams are never cut off here, and with no camera nothing beyond the icon reset
        // happens.
        if (this.activity.camera != null && this.activity.camera.getStreamType() != StreamType.LAN) {
            this.activity.stopCamera();
            this.activity.statusListener.onStateChanged(PlaybackState.TIMEOUT, this.activity.intercomStore.getActiveIntercom(true).getHashedMac());
        }
    }
}
