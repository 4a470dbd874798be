/*
 * Tracks edits to the owner mail field.
 */
package de.solnotia.intercomlib.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher implementation, flags the fragment as modified and stores the entered text
 */

final class FilterTextWatcherB implements TextWatcher {

    final DeviceConfigFragment activity;

    FilterTextWatcherB(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Text set while the fragment is populating its views does not raise the warning flag, but
        // it still sets confirm-on-leave below.
        if (!activity.populating) {
            activity.warningShown = true;
        }
        activity.setConfirmOnLeave(true);
        // Holds the full current text, replacing any earlier value.
        activity.ownerMail = s.toString();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
        // Nothing to do
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // Nothing to do
    }
}
