/*
 * Marks the edit fragment dirty through setConfirmOnLeave(true) from both change callbacks.
 * bindText detaches it while filling a field programmatically, so only user edits set the flag.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.text.Editable;
import android.text.TextWatcher;

final class DirtyTextWatcher implements TextWatcher {
    final AdminEditFragment fragment;

    DirtyTextWatcher(AdminEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.fragment.setConfirmOnLeave(true);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        this.fragment.setConfirmOnLeave(true);
    }
}
