/*
 * Writes every change of the owner email field into the fragment's working peripheral and asks for
 * confirmation before leaving; only afterTextChanged acts.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.text.Editable;
import android.text.TextWatcher;

import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;

final class UserPwdTextWatcher implements TextWatcher {
    final PeripheralBaseFragment fragment;

    UserPwdTextWatcher(PeripheralBaseFragment fragment) {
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
        // The cast holds because onCreateView attaches this watcher only when the peripheral is a
        // PeripheralUserPwd.
        PeripheralUserPwd pwdPeriph = (PeripheralUserPwd) this.fragment.peripheral;
        pwdPeriph.setOwnerEmail(this.fragment.credentialsField.getText().toString());
        this.fragment.peripheral = pwdPeriph;
        this.fragment.setConfirmOnLeave(true);
    }
}
