/*
 * Positive button of BaseFragment2's leave dialog. It applies the stored pending position through
 * flushPending, which does nothing when that position is -1.
 */
package de.solnotia.intercomlib.fragments;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    final BaseFragment2 fragment;
    RetryDialogListener(BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        fragment.flushPending();
    }
}
