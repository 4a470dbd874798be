/*
 * Applies the confirmed hiding of the owner info cell. It flags the extra settings as changed,
 * asks for confirmation on leave and hides the cell.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;
import android.view.View;

/**
 * Listener for the hide owner warning banner confirm dialog
 */

final class ConfirmHideBannerListener implements DialogInterface.OnClickListener {
    final ConfirmDialogClickListener parent;

    ConfirmHideBannerListener(ConfirmDialogClickListener confirmDialogClickListener) {
        parent = confirmDialogClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Steps run in order, and an exception only prints its trace, so any flags already set
        // before the throw stay set.
        try {
            parent.owner.extraSettingsChanged = true;
            parent.owner.setConfirmOnLeave(true);

            parent.owner.ownerInfoCell.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
