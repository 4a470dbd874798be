/*
 * OK handler for the volume warning dialog that clears the shared warning flag, so a later loud
 * setting warns again, then closes the dialog.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class ResetFlagDismissListener implements DialogInterface.OnClickListener {

    final VolumeSeekListener parent;

    ResetFlagDismissListener(VolumeSeekListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int id) {
        parent.fragment.volumeWarningShown = false;
        dialog.dismiss();
    }
}
