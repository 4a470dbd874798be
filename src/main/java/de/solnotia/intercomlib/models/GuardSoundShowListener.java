package de.solnotia.intercomlib.models;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Updates the negative button text size when the GuardSoundDialog is shown.
 */
final class GuardSoundShowListener implements DialogInterface.OnShowListener {
    //~ Instance fields ----------------------------------------------------------------------------

    final GuardSoundDialog owner;
    final AlertDialog dialog;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new GuardSoundShowListener object.
     *
     * @param  guardSoundDialog  the associated guard sound dialog
     * @param  alertDialog       the dialog to control
     */
    GuardSoundShowListener(final GuardSoundDialog guardSoundDialog, final AlertDialog alertDialog) {
        owner = guardSoundDialog;
        dialog = alertDialog;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Updates guard sound dialog button size to a more readable one.
     *
     * @param  dialogInterface  dialog to be shown
     */
    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        // This is done in onShow because getButton returns null before the dialog is shown. The
        // stored dialog is the same one this listener was registered on.
        final Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // The size is in scaled pixels (17sp).
        negative.setTextSize(17);
    }
}
