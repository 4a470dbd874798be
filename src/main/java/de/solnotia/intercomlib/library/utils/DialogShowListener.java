/*
 * Runs when the re-entry dialog appears. It disables and dims the positive button and hands its
 * click handling to a ConfirmClickListener, which reads the two fields, callback and context kept
 * here.
 */
package de.solnotia.intercomlib.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

final class DialogShowListener implements DialogInterface.OnShowListener
{
    final EditText toEnter;
    final EditText toVerify;
    final Callback callback;
    final Context context;

    DialogShowListener(final EditText toEnter, final EditText toVerify, final Callback callback, final Context context)
    {
        super();
        this.toEnter = toEnter;
        this.toVerify = toVerify;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onShow(final DialogInterface dialog)
    {
        // This runs in onShow because the dialog's buttons are available only once the dialog
        // exists.
        final Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        b.setEnabled(false);
        b.setAlpha(0.25f);
        // Setting a View listener on the button replaces the dialog's own button handling, so a
        // tap does not close the dialog by itself and a mismatch keeps it open.
        b.setOnClickListener(new ConfirmClickListener(this, dialog));
        return;
    }
}
