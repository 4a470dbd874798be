/*
 * Yes-button handler of the delete confirmation. It starts ValidateFavoriteTask with the detail
 * fragment's config, activity, favorite, protocol and schedule, with progress shown and
 * SaveResultCallback to close the screen after removal.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.DialogInterface;

final class ConfirmSaveClickListener implements DialogInterface.OnClickListener {
    final ShowConfirmDialogClickListener owner;

    ConfirmSaveClickListener(ShowConfirmDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        (new ValidateFavoriteTask(this.owner.fragment.config, this.owner.fragment.getActivity(), this.owner.fragment.favorite, this.owner.fragment.protocol, true, new SaveResultCallback(this), this.owner.fragment.schedule)).execute(new Void[0]);
    }
}
