/*
 * Blocks its thread for CALL_TIMEOUT_MS, then posts CallTimeoutRunnable to the UI thread only if
 * the activity still has handled set and is not finishing.
 */
package de.solnotia.intercomlib.activities;

/**
 * Runs beside the ringing call screen. While the call is still unanswered after the call timeout
 * (180 s, as the live view's call timeout), it ends the call and stops ringing on the UI thread.
 * Answering or closing the screen finishes the activity, which clears handled, so nothing happens
 * then.
 */
final class RingtoneRepeater implements Runnable {
    static final long CALL_TIMEOUT_MS = 180000L;

    final RingtonePreparedListener listener;

    RingtoneRepeater(RingtonePreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(CALL_TIMEOUT_MS);
        } catch (InterruptedException e) {
            // An interrupt cancels the timeout without touching the activity.
            return;
        }
        final CallNotificationActivity activity = listener.activity;
        // Checked after the sleep, since the call may have ended in the meantime.
        if (activity.handled && !activity.isFinishing()) {
            activity.runOnUiThread(new CallTimeoutRunnable(this));
        }
    }
}
