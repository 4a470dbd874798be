/*
 * Dialog button listener that only dismisses the dialog; showDialog uses it for the positive
 * button when no listener is given.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener
{

    CancelListener()
    {
        super();
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
