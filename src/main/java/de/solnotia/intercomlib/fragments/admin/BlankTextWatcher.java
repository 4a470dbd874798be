/*
 * Text watcher whose three callbacks are empty, so attaching it to a field leaves every edit
 * untouched; it only holds the DisplayFragment passed to its constructor.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.text.Editable;
import android.text.TextWatcher;

final class BlankTextWatcher implements TextWatcher {
    final DisplayFragment fragment;

    BlankTextWatcher(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
