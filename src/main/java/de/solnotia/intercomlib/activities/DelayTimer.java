/*
 * One-shot timer of three seconds for the live fragment. When it expires it ends the starting
 * phase, resets the call state and then checks the active intercom for a block and for missing
 * video support.
 */
package de.solnotia.intercomlib.activities;

import android.os.CountDownTimer;

import de.solnotia.aval.PlaybackState;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.Intercom;

final class DelayTimer extends CountDownTimer {
    final IntercomLiveFragment owner;

    DelayTimer(IntercomLiveFragment frag, long millisInFuture, long countDownInterval) {
        // Fixed duration; the passed values are not used
        super(3000L, 3000L);
        this.owner = frag;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Cleared before resetCallState so the fragment is no longer in its starting phase while
        // the state is reset.
        owner.starting = false;
        owner.resetCallState();
        if (owner.intercomStore != null) {
            final Intercom intercom = owner.intercomStore.getActiveIntercom(true);
            if (intercom != null) {
                // The blocked and video checks are independent, so a blocked intercom without
                // video gets both the BLOCKED state and the no_video request.
                if (intercom.isBlocked()) {
                    // Blocks further calls and reports BLOCKED keyed by the intercom's hashed MAC.
                    owner.callAllowed = false;
                    owner.stateListener.onStateChanged(PlaybackState.BLOCKED, intercom.getHashedMac());
                }
                // No video support
                if (!intercom.isVideoSupport()) {
                    owner.setPendingRequest(R.drawable.no_video);
                }
            }
        }
    }
}
