/*
 * Text watcher for the device config fragment that marks unsaved changes after every text edit.
 */
package de.solnotia.intercomlib.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class TextChangedWatcher implements TextWatcher {

    final DeviceConfigFragment fragment;

    TextChangedWatcher(DeviceConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only this callback acts; it also fires for text set from code, not just typing.
        fragment.setConfirmOnLeave(true);
    }
}
