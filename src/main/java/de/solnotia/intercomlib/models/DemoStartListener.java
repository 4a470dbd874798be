package de.solnotia.intercomlib.models;

import android.view.View;

/**
 * Sets up the associated button action on the main DemoChoiceDialog.
 */
final class DemoStartListener implements View.OnClickListener {
    //~ Instance fields ----------------------------------------------------------------------------

    final DemoChoiceDialog dialog;

    //~ Constructor --------------------------------------------------------------------------------

    /**
     * Returns a new DemoStartListener object.
     *
     * @param  demoChoiceDialog  The dialog to control
     */
    DemoStartListener(final DemoChoiceDialog demoChoiceDialog) {
        dialog = demoChoiceDialog;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Starts the demo session and dismisses the dialog.
     *
     * @param  view  view that has been clicked
     */
    @Override
    public final void onClick(final View view) {
        // The dialog is dismissed directly rather than through dismissChoiceDialog, so choiceShown
        // is cleared by hand. If startDemo throws, the dialog stays open.
        dialog.owner.choiceShown = false;
        dialog.owner.startDemo();
        dialog.dismiss();
    }
}
