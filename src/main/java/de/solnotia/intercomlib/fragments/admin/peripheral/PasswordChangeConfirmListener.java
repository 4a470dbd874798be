package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.content.DialogInterface;

/**
 * Confirmation listener for change password button
 */
final class PasswordChangeConfirmListener implements DialogInterface.OnClickListener
{
    /** Parent click listener */
    final PasswordChangeClickListener parent;

    /**
     * Constructor
     * @param parent        Parent click listener
     */
    PasswordChangeConfirmListener(PasswordChangeClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Same refresh as the changed-password path, reached only after the user confirms with an
        // unchanged password.
        parent.fragment.refreshPasswordField();
    }
}
