/*
 * Dialog button handler that resets the fragment's container and then dismisses the dialog,
 * whatever button index was pressed.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class DismissAndRefreshListener implements DialogInterface.OnClickListener {
    final DeviceConfigFragment owner;

    DismissAndRefreshListener(DeviceConfigFragment o) {
        owner = o;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int index) {
        owner.resetContainer();
        dialog.dismiss();
    }
}
