/*
 * Keeps an input channel's name in step with its EditText. Each text change copies the whole
 * current text into the channel's name and marks unsaved changes on the fragment.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.solnotia.intercomlib.models.admin.InputChannel;

final class IoControllerTextWatcher implements TextWatcher {
    final ConfigurePeripheralIODoorControllerFragment fragment;
    final InputChannel setting;
    final EditText editText;

    IoControllerTextWatcher(ConfigurePeripheralIODoorControllerFragment fragment, InputChannel setting, EditText editText) {
        this.fragment = fragment;
        this.setting = setting;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // afterTextChanged and onTextChanged write the same full text, so one edit sets the name
        // twice with the same value. Only the current text is used; the change range is ignored.
        this.setting.setName(this.editText.getText().toString());
        this.fragment.setConfirmOnLeave(true);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.setting.setName(this.editText.getText().toString());
        this.fragment.setConfirmOnLeave(true);
    }
}
