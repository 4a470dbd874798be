/*
 * Handles a tap on the confirm button of the re-entry dialog. When both fields hold the same text,
 * ignoring case and outer whitespace, it dismisses the dialog and calls the optional callback.
 * Otherwise it shows a short mismatch toast and leaves the dialog open.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;
import android.view.View;

import de.solnotia.intercomlib.R;

final class ConfirmClickListener implements View.OnClickListener
{
    final DialogShowListener parent;
    final DialogInterface dialog;

    ConfirmClickListener(final DialogShowListener p, final DialogInterface d)
    {
        super();
        this.parent = p;
        this.dialog = d;
    }

    @Override
    public final void onClick(final View v)
    {
        if (this.parent.toEnter.getText().toString().toLowerCase().trim().equals(this.parent.toVerify.getText().toString().toLowerCase().trim()))
        {
            // Dismissal comes before the callback, so onDone runs with the dialog already closed.
            dialog.dismiss();

            if (parent.callback != null)
            {
                parent.callback.onDone();
            }
        } else
        {
            DialogUtils.showShortToastRes(parent.context, R.string.input_mismatch);
        }
        return;
    }
}
