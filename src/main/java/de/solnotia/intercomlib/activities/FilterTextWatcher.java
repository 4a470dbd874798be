/*
 * Tracks edits to the device name field.
 */
package de.solnotia.intercomlib.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher implementation, flags the fragment as modified and stores the entered name
 */
final class FilterTextWatcher implements TextWatcher {
    final DeviceConfigFragment activity;

    FilterTextWatcher(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Nothing to do
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Marks the fragment modified on every change, before the text is final.
        activity.setConfirmOnLeave(true);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        activity.setConfirmOnLeave(true);
        // Stores the complete current text as the device name after each keystroke, so the
        // settings always hold the latest text.
        activity.deviceSettings.setName(editable.toString());
    }
}
