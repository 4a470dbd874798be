/*
 * Negative button of BaseFragment2's leave dialog. It arms skipConfirm, clears confirmOnLeave, and
 * moves to the stored position, or resets the container when none is stored.
 */
package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class ContinueClickListener implements DialogInterface.OnClickListener {
    final BaseFragment2 fragment;
    ContinueClickListener(BaseFragment2 fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(DialogInterface dlg, int which) {
        fragment.skipConfirm = true;
        fragment.setConfirmOnLeave(false);
        if (fragment.pendingPosition >= 0) {
            fragment.setToolbarMode(fragment.pendingPosition);
        } else {
            fragment.resetContainer();
        }
    }
}
