/*
 * Countdown that ends a connection attempt that is not on LAN. Ticks do nothing; on finish, if a
 * shared stream exists and its type is not LAN, the retry is cancelled and TIMEOUT is reported for
 * the active intercom's MAC.
 */
package de.solnotia.intercomlib.activities;

import android.os.CountDownTimer;

import de.solnotia.aval.PlaybackState;
import de.solnotia.aval.StreamType;

final class ConnectionTimeout extends CountDownTimer {
    final IntercomLiveFragment liveView;

    ConnectionTimeout(IntercomLiveFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.liveView = fragment;
    }

    @Override
    public final void onFinish() {
        if (IntercomLiveFragment.audioStream != null
                && IntercomLiveFragment.audioStream.getStreamType() != StreamType.LAN) {
            liveView.cancelRetry();
            // An active intercom is needed here, because the result is dereferenced directly.
            liveView.stateListener.onStateChanged(PlaybackState.TIMEOUT, liveView.intercomStore
                    .getActiveIntercom(true).getHashedMac());
        }
    }

    @Override
    public final void onTick(long l) {
    }
}
