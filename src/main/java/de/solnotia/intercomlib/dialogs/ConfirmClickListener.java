/*
 * Calls RateAppDialog.dismiss with the context given at construction and true, whichever button
 * triggers it. The dialog and the button index are not used.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.Context;
import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final Context context;

    ConfirmClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (RateAppDialog.callback != null) {
            Callback callback = RateAppDialog.callback;
        }

        RateAppDialog.dismiss(context, true);
    }
}
