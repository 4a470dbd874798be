package de.solnotia.intercomlib.models;

import android.content.DialogInterface;

/**
 * Handler for the dismissal of the GuardSoundDialog.
 */
final class GuardSoundCancelListener implements DialogInterface.OnClickListener {
    //~ Instance fields ----------------------------------------------------------------------------

    final GuardSoundDialog owner;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new GuardSoundCancelListener object.
     *
     * @param  guardSoundDialog  The dialog to control
     */
    GuardSoundCancelListener(final GuardSoundDialog guardSoundDialog) {
        // onClick is empty: AlertDialog already dismisses itself after a button click, so closing
        // the guard sound dialog needs no code here.
        owner = guardSoundDialog;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Handles the action when the cancel button of the dialog has been clicked.
     *
     * @param  dialogInterface  the dialog interface
     * @param  button           the button id
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int button) {
    }
}
