/*
 * Text watcher for the device title field that copies its text into the deviceSettings label after
 * each edit unless ignoreTextChanges is set.
 */
package de.solnotia.intercomlib.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final DeviceConfigFragment owner;

    SearchTextWatcher(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!owner.ignoreTextChanges) {
            owner.deviceSettings.setLabel(owner.deviceTitleField.getText().toString());
        }

        // Confirm-on-leave is set on every edit, including edits made while ignoreTextChanges is
        // true.
        owner.setConfirmOnLeave(true);
    }

    @Override
    public final void beforeTextChanged(CharSequence esrbRating, int offset, int after, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence esrbRating, int offset, int after, int count) {
    }
}
