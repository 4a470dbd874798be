/*
 * Handles the positive button of the delete confirmation dialog. It starts a DeleteUserTask with
 * the edit fragment's activity, schedule, main activity and transponder, with the progress dialog
 * shown and no result callback.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteClickListener owner;
    ConfirmDeleteListener(final DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        new DeleteUserTask(
                owner.owner.getActivity(),
                owner.owner.schedule, owner.owner.mainActivity, owner.owner.transponder, true, null)
                .execute(new Void[0]);
    }
}
