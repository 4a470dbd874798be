/*
 * OK handler for the gain warning dialog; it clears volumeWarningShown, the same flag the volume
 * slider uses, and closes the dialog.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class ResetToneFlagDismissListener implements DialogInterface.OnClickListener {

    final ToneSeekListener parent;

    ResetToneFlagDismissListener(ToneSeekListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int id) {
        parent.fragment.volumeWarningShown = false;
        dialog.dismiss();
    }
}
