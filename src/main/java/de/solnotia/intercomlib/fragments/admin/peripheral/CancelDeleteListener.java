package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.content.DialogInterface;

/**
 * Listener for cancel delete button
 */
final class CancelDeleteListener implements DialogInterface.OnClickListener
{
    /** Instance of delete click listener */
    final DeleteClickListener parent;

    /**
     * Constructor
     * @param parent        Instance of delete click listener
     */
    CancelDeleteListener(DeleteClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Cancelling only closes the dialog. No task is started and the peripheral is left
        // unchanged.
        dialog.dismiss();
    }
}
