package de.solnotia.intercomlib.models;

import android.content.DialogInterface;

import de.solnotia.intercomlib.activities.MainContainerActivity;

/**
 * Switches the main container to tab 2 when the button is clicked.
 */
final class ActivateClickListener implements DialogInterface.OnClickListener {
    //~ Instance fields ----------------------------------------------------------------------------

    final DemoChoiceDialog dialog;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new ActivateClickListener object.
     *
     * @param  demoChoiceDialog  The dialog to control
     */
    ActivateClickListener(final DemoChoiceDialog demoChoiceDialog) {
        dialog = demoChoiceDialog;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Switches the main container to tab 2 when clicked.
     *
     * @param  dialogInterface  the clicked dialog
     * @param  i                the button code
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // DemoController.screen must be non-null here. If the fragment has no activity, nothing
        // switches. AlertDialog still closes the prompt itself after the button click. The
        // activity must be a MainContainerActivity, or the cast throws ClassCastException.
        if (DemoController.screen.getActivity() != null) {
            ((MainContainerActivity) DemoController.screen.getActivity()).selectTabNow(2);
            // The choice dialog was already dismissed in DemoInfoListener, so this call has
            // nothing left to close.
            dialog.dismiss();
        }
    }
}
