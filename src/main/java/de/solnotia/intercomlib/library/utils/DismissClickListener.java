/*
 * Dialog button listener whose only action is to dismiss the dialog the button belongs to.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{

    DismissClickListener()
    {
        super();
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
        return;
    }
}
