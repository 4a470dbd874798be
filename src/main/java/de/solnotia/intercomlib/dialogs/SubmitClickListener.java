/*
 * Checks the typed password for the dialog's mode through the manager. On a match it dismisses and
 * notifies the listener; on a mismatch it clears the input and shows a short wrong-password toast.
 */
package de.solnotia.intercomlib.dialogs;

import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;

final class SubmitClickListener implements View.OnClickListener {

    final AuthDialogFragment fragment;

    SubmitClickListener(AuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.manager.verifyPassword(fragment.mode, fragment.codeInput.getText().toString())) {
            fragment.dismiss();

            if (fragment.listener != null) {
                fragment.listener.onSuccess();
            }
        } else {
            fragment.codeInput.setText(null);
            DialogUtils.showShortToastRes(fragment.getContext(), R.string.wrongPassword);
        }
    }
}
