/*
 * Keeps FavoriteDetailFragment.enteredValue equal to the value field after every edit and sets
 * confirm-on-leave. flushPending saves only when this copied value is non-empty.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.text.Editable;
import android.text.TextWatcher;

final class ValueChangeWatcher implements TextWatcher {
    final FavoriteDetailFragment fragment;

    ValueChangeWatcher(FavoriteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.fragment.enteredValue = this.fragment.valueInput.getText().toString();
        this.fragment.setConfirmOnLeave(true);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
