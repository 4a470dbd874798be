/*
 * Fallback camera connect: connects without SCO only if scoStarting is still set when the 800 ms
 * delay ends.
 */
package de.solnotia.intercomlib.activities;

final class DelayedStartUiTask implements Runnable {
    final DelayedStartTask task;

    DelayedStartUiTask(DelayedStartTask delayedStartTask) {
        this.task = delayedStartTask;
    }

    @Override
    public void run() {
        // ScoStateReceiver clears the same flag when SCO connects, so whichever runs first wins
        // and the camera is connected only once.
        if (task.owner.scoStarting) {
            task.owner.scoStarting = false;
            task.owner.connectCamera(false);
        }
    }
}
