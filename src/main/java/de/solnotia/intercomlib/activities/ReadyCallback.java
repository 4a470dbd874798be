/*
 * Marks restarts as suppressed and then starts the call in the live fragment.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.VoidCallback;

final class ReadyCallback implements VoidCallback {
    final IntercomLiveFragment owner;

    ReadyCallback(IntercomLiveFragment frag) {
        this.owner = frag;
    }

    @Override
    public void execute() {
        // Static, so it affects every instance; set before startCall so it is already true while
        // startCall runs.
        IntercomLiveFragment.suppressRestart = true;
        owner.startCall();
    }
}
