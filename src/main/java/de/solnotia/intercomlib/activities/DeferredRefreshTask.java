/*
 * Replays the fragment's lastState and pendingName to its stateListener; both fields are read when
 * the task runs, not when it was created.
 */
package de.solnotia.intercomlib.activities;

final class DeferredRefreshTask implements Runnable {
    final IntercomLiveFragment owner;

    DeferredRefreshTask(IntercomLiveFragment frag) {
        this.owner = frag;
    }

    @Override
    public void run() {
        owner.stateListener.onStateChanged(owner.lastState, owner.pendingName);
    }
}
