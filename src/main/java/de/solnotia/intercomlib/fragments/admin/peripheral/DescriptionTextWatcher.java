/*
 * Copies each edit of the name field into the fragment's working peripheral copy and asks for
 * confirmation before leaving; only afterTextChanged acts.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.text.Editable;
import android.text.TextWatcher;

final class DescriptionTextWatcher implements TextWatcher {
    final PeripheralBaseFragment fragment;

    DescriptionTextWatcher(PeripheralBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // hasDeviceKey is true only when the peripheral had a non-null raw name when the view was
        // built, so for nameless peripherals the hidden name field never changes the copy.
        if (this.fragment.hasDeviceKey) {
            this.fragment.peripheral.setName(this.fragment.addressField.getText().toString());
            this.fragment.setConfirmOnLeave(true);
        }
    }
}
