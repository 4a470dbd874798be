/*
 * One-shot three-minute timer for a call; when it expires it clears the status text and shows the
 * call-timed-out toast.
 */
package de.solnotia.intercomlib.activities;

import android.os.CountDownTimer;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;

/**
 * Both the duration and the tick interval are 180000 ms, so ticks carry no meaningful progress.
 */
final class TimeoutTimer extends CountDownTimer {
    final IntercomLiveFragment owner;

    TimeoutTimer(IntercomLiveFragment frag, long timeout, long millisIn) {
        // Fixed duration; the passed values are not used
        super(180000L, 180000L);
        this.owner = frag;
    }

    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        owner.showStatus((String) null);
        DialogUtils.showShortToastRes(owner.context, R.string.call_timed_out);
    }
}
