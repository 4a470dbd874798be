package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.content.DialogInterface;

/**
 * Listener for cancel reset button
 */
final class ResetCancelListener implements DialogInterface.OnClickListener
{
    /** Instance of parent callback */
    final ResetClickListener parent;

    /**
     * Constructor
     * @param parent        Instance of parent callback
     */
    ResetCancelListener(ResetClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // Cancelling only closes the dialog. No reset task is created.
        dialog.dismiss();
    }
}
