/*
 * Button listener for the OK button of showAlert; it only dismisses the dialog.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
    DismissListener()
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
