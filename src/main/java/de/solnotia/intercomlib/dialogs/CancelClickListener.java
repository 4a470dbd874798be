/*
 * Handles the auth dialog's cancel button. It stops any fingerprint scan, then lets the listener
 * handle cancellation, or dismisses the dialog itself when no listener is set.
 */
package de.solnotia.intercomlib.dialogs;

import android.os.Build;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final AuthDialogFragment fragment;

    CancelClickListener(AuthDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && fragment.manager != null) {
            fragment.manager.cancelAuthentication();
        }

        if (fragment.listener != null) {
            fragment.listener.onCancel();
        } else {
            fragment.dismiss();
        }
    }
}
