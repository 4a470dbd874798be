package de.solnotia.intercomlib.models;

import android.content.DialogInterface;

/**
 * Handler for the dismissal of the door list dialog.
 */
final class DoorControllerCancelListener implements DialogInterface.OnClickListener {
    //~ Instance fields ----------------------------------------------------------------------------

    final DoorControllerDialog owner;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new DoorControllerCancelListener object.
     *
     * @param  doorControllerDialog  The dialog to control
     */
    DoorControllerCancelListener(final DoorControllerDialog doorControllerDialog) {
        // onClick is empty: AlertDialog already dismisses itself after a button click, so closing
        // the door list needs no code here.
        owner = doorControllerDialog;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Invoked when the cancel button is clicked.
     *
     * @param  dialogInterface  the dialog interface
     * @param  button           the button code
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int button) { }
}
