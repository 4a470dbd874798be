/*
 * Confirm button of the member confirmation dialog; it starts RemoveUserTask on the fragment held
 * by the parent ConfirmClickListener.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener parent;

    ConfirmOkListener(ConfirmClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int selected) {
        new RemoveUserTask(this.parent.fragment).execute(new Void[0]);
    }
}
