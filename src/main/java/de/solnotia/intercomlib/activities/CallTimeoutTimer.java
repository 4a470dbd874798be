/*
 * Runs a single 30 second countdown for one intercom, identified by its hashed MAC. When it
 * finishes, it checks that an audio stream exists and that the same intercom is still active. If
 * playback is not yet PLAYING it starts the default camera, and then shows state dialog 0. onTick
 * stays empty because the tick interval equals the whole duration.
 */
package de.solnotia.intercomlib.activities;

import android.os.CountDownTimer;

import de.solnotia.aval.PlaybackState;
import de.solnotia.intercomlib.models.Intercom;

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
    Intercom intercom = owner.intercomStore.getActiveIntercom(true);
    // Returns early if the active intercom changed in the meantime, so a timer left over from an
    // earlier call does not act on a different one.
    if (IntercomLiveFragment.audioStream == null || intercom == null
            || !intercom.getHashedMac().equals(intercomId)) {
      return;
    }
    new StringBuilder("onFinish: ").append(intercomId).append(", ").append(IntercomLiveFragment.audioStream.getState());
    if (IntercomLiveFragment.audioStream != null && owner.currentState != PlaybackState.PLAYING) {
      owner.startCameraDefault(intercom);
    }
    owner.showStateDialog(0);
  }

  @Override
  public final void onTick(long millisUntilFinished) {
  }
}
