/*
 * A 30-second one-shot timer that re-checks the camera for one session when it finishes. onFinish
 * acts only if that session still belongs to the active intercom, and then calls startTimeoutTask
 * with the same sessionId.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

import android.os.CountDownTimer;

import de.solnotia.aval.PlaybackState;
import de.solnotia.intercomlib.models.Intercom;

final class ExpiryTimer extends CountDownTimer {
    final LiveViewFragment fragment;
    private String sessionId;

    public ExpiryTimer(LiveViewFragment liveViewFragment, long l, long l2, String string) {
        // Duration and interval are both fixed at 30000 ms, whatever l and l2 hold.
        super(30000L, 30000L);
        fragment = liveViewFragment;
        sessionId = string;
    }

    @Override
    public final void onFinish() {
        Intercom intercom = fragment.intercomStore.getActiveIntercom(true);
        // The session matches when the active intercom's hashed MAC equals sessionId. Without a
        // camera, an active intercom or a match, nothing runs and the timeout is not started
        // again.
        if (fragment.camera != null && intercom != null && intercom.getHashedMac().equals(sessionId)) {
            fragment.cameraManager.refreshLanOnly(fragment.getAppContext());
            new StringBuilder("onFinish: ").append(sessionId).append(", ").append(fragment.camera.toString());

            // loadStatusAsync runs only while the stream is not PLAYING.
            if ((fragment.camera != null) && (fragment.streamState != PlaybackState.PLAYING)) {
                fragment.loadStatusAsync(intercom);
            }
            fragment.startTimeoutTask(sessionId);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
