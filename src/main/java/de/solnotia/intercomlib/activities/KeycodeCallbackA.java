/*
 * Opens the user editor for the stored intercom model and keycode list when run.
 */
package de.solnotia.intercomlib.activities;

import java.util.List;

import de.solnotia.intercomlib.models.Intercom;

final class KeycodeCallbackA implements DoneCallback {
    final DeviceConfigFragment activity;
    final Intercom model;
    final List keycodes;

    KeycodeCallbackA(DeviceConfigFragment deviceConfigActivity,
                     Intercom model, List keycodes) {
        activity = deviceConfigActivity;
        this.model = model;
        this.keycodes = keycodes;
    }

    @Override
    public void run() {
        // Uses the model and list captured at construction, not any newer fragment state.
        activity.openUserEditor(model, keycodes);
    }
}
