package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.content.DialogInterface;

/**
 * Action listener for confirm delete button
 */
final class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    /** Instance of delete click listener */
    final DeleteClickListener parent;

    /**
     * Constructor
     * @param parent        Instance of delete click listener
     */
    ConfirmDeleteListener(DeleteClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The flag is set before the delete task starts, so it is already set when the background
        // push refresh runs.
        parent.fragment.pushRegistrationEnabled = true;
        final EditSaveTask t = new EditSaveTask(parent.fragment);
        t.execute();
    }
}
