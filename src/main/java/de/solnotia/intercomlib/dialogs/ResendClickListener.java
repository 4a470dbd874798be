/*
 * Handles the resend button by switching the auth dialog straight to the password form.
 */
package de.solnotia.intercomlib.dialogs;

import android.view.View;

final class ResendClickListener implements View.OnClickListener {

    final AuthDialogFragment fragment;

    ResendClickListener(AuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    	fragment.showCompleted();
    }
}
