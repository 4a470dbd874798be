/*
 * Forwards every click to its UserEditFragment's showPhoneNumbers; it keeps no other state.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class PopulateClickListener implements View.OnClickListener {
    final UserEditFragment fragment;

    PopulateClickListener(UserEditFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onClick(View v) {
        fragment.showPhoneNumbers();
    }
}
