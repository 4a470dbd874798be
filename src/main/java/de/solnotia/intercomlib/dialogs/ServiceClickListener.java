/*
 * Treats a button click like a cancel: it calls RateAppDialog.onCancelled and then resetState with
 * the stored context. These are the same steps CancelListener runs, and which button was pressed
 * is ignored.
 */
package de.solnotia.intercomlib.dialogs;

import android.content.Context;
import android.content.DialogInterface;

final class ServiceClickListener implements DialogInterface.OnClickListener {

    final Context context;

    ServiceClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (RateAppDialog.callback != null) {
            Callback callback = RateAppDialog.callback;
        }

        RateAppDialog.onCancelled(context);
        RateAppDialog.resetState(context);
    }
}
