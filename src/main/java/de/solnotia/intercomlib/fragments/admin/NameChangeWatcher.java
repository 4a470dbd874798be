/*
 * Keeps FavoriteDetailFragment.enteredName equal to the name field after every edit and sets
 * confirm-on-leave on the fragment. SaveFavoriteTask later reads enteredName when it builds the
 * entry to store.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.text.Editable;
import android.text.TextWatcher;

final class NameChangeWatcher implements TextWatcher {
    final FavoriteDetailFragment fragment;

    NameChangeWatcher(FavoriteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.fragment.enteredName = this.fragment.nameInput.getText().toString();
        this.fragment.setConfirmOnLeave(true);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
