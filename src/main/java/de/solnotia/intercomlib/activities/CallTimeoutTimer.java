package de.solnotia.intercomlib.activities;

import android.os.CountDownTimer;

import de.solnotia.aval.PlaybackState;
import de.solnotia.intercomlib.models.Intercom;

/**
 * Countdown tied to one intercom id. On expiry it acts only if that intercom is still the active
 * one.
 */
public final class CallTimeoutTimer extends CountDownTimer {
  final IntercomLiveFragment owner;
  private String intercomId;

  public CallTimeoutTimer(IntercomLiveFragment fragment,
                          long millisInFuture, long countDownInterval, String id) {
    // Always runs a fixed 30 second timeout, the passed durations are not used.
    super(30000L, 30000L);
    this.owner = fragment;
    intercomId = id;
  }

  @Override
  public final void onFinish() {
    Intercom intercom = owner.intercomRegistry.getActiveIntercom(true);
    // Returns early if there is no audio stream or the active intercom has changed since the timer
    // started, so a stale timer leaves a newer call alone.
    if (IntercomLiveFragment.audioStream == null || intercom == null
            || !intercom.getHashedMac().equals(intercomId)) {
      return;
    }
    new StringBuilder("onFinish: ").append(intercomId).append(", ").append(IntercomLiveFragment.audioStream.getStatus());
    if (IntercomLiveFragment.audioStream != null && owner.playbackState != PlaybackState.PLAYING) {
      owner.startPlayback(intercom);
    }
    // Reset runs whether or not playback was started above.
    owner.resetIntercom(intercomId);
  }

  @Override
  public final void onTick(long millisUntilFinished) {
  }
}
