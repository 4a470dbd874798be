package de.solnotia.intercomlib.models;

import android.content.DialogInterface;

/**
 * Handler for the dismissal of a prompt dialog.
 */
final class PromptCancelListener implements DialogInterface.OnClickListener {
    //~ Instance fields ----------------------------------------------------------------------------

    final Intercom owner;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new PromptCancelListener object.
     *
     * @param  ic  The Intercom to control
     */
    PromptCancelListener(final Intercom ic) {
        // owner is kept but onClick does not read it.
        owner = ic;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Cancels the dialog when the button is clicked.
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
