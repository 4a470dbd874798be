/*
 * OK handler for the password prompt. It trims the typed text, stores it as the fragment's
 * password and calls flushPending to start the save. Any exception from these steps is caught and
 * dropped.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;
import android.widget.EditText;

final class PasswordOkListener implements DialogInterface.OnClickListener {

    final WifiSettingsFragment owner;
    private final EditText input;

    PasswordOkListener(final WifiSettingsFragment owner, final EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            owner.password = input.getText().toString().trim();
            owner.flushPending();
        } catch (Exception e) {
            // ignore
        }
    }
}
