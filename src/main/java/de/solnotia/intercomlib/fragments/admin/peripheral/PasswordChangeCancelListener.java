package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.content.DialogInterface;

/**
 * Listener for confirmation dialog on change password button
 */
final class PasswordChangeCancelListener implements DialogInterface.OnClickListener
{
    /** Parent click listener */
    final PasswordChangeClickListener parent;

    /**
     * Constructor
     * @param parent        Parent click listener
     */
    PasswordChangeCancelListener(PasswordChangeClickListener parent)
    {
        this.parent = parent;
    }

    /**
     * Empty body: the button press closes the dialog and the password field stays as it is.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
    }
}
