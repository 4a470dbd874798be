/*
 * Step run after RetryClickListener's keycode load. It opens the user editor with no intercom and
 * with a copy of the selected keycodes if the device has a keypad, otherwise null.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.models.admin.Keycode;

import java.util.List;

final class KeycodeStep implements ActionCallback {
    final RetryClickListener owner;
    KeycodeStep(RetryClickListener o) { owner = o; }

    @Override
    public final void execute() {
        List copies = owner.owner.capabilities.hasKeypad() ? Keycode.copyList(owner.owner.selectedKeycodes) : null;
        owner.owner.openUserEditor(null, copies);
    }
}
