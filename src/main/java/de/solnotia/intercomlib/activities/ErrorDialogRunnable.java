/*
 * Runs on the main thread after AdminLoginFragment.showLoginError posts it. It dismisses the
 * progress dialog, picks a message by exception type, puts the fragment back into input state and
 * shows a non-cancelable alert stored in the fragment's errorDialog.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.exceptions.InvalidAddressException;
import de.solnotia.intercomlib.library.exceptions.InvalidParameterMessageException;
import de.solnotia.intercomlib.library.exceptions.InvalidStateException;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class ErrorDialogRunnable implements Runnable {
    final AdminLoginFragment fragment;
    final Exception error;

    ErrorDialogRunnable(AdminLoginFragment fragment, Exception error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public final void run() {
        DialogHelper.dismissDialog();
        String msg = null;
        if (error instanceof InvalidAddressException) {
            msg = "Version App not supported";
        } else if (error instanceof InvalidStateException) {
            msg = "Version cam supported";
        } else if (error instanceof InvalidParameterMessageException){
            msg = error.getMessage();
        } else {
            // Unrecognized errors start a connectivity check, only if none has run yet, and show
            // the generic login-failed text.
            if (!IntercomUtils.hasCheckedConnectivity()) {
                IntercomUtils.checkConnectivity();
            }
            msg = fragment.getResources().getString(R.string.login_failed);
        }
        fragment.state = ScanState.INPUT;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DismissClickListener(this));
        // Any exception from creating or showing the alert is ignored, so errorDialog may hold an
        // alert that never appeared.
        try {
            AlertDialog alert = builder.create();
            fragment.errorDialog = alert;
            fragment.errorDialog.show();
        } catch (Exception e) {
        }
        new StringBuilder("onCreate(). error state: ").append(fragment.state);
    }
}
