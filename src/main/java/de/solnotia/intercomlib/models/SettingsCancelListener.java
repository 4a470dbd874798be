package de.solnotia.intercomlib.models;

import android.content.DialogInterface;

/**
 * Handles the click on a dialog button: closes the dialog.
 */
final class SettingsCancelListener implements DialogInterface.OnClickListener {
    //~ Instance fields ----------------------------------------------------------------------------

    final Intercom owner;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new SettingsCancelListener object.
     *
     * @param  ic  The Intercom to control
     */
    SettingsCancelListener(final Intercom ic) {
        // owner is kept but onClick does not read it.
        owner = ic;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Closes the dialog when the button is clicked.
     *
     * @param  dialog  the dialog interface
     * @param  id      the button id
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // cancel() also fires any OnCancelListener, which dismiss() would not.
        dialog.cancel();
    }
}
