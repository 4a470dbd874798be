/*
 * Closes the fragment's container once the delete task reports success.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.tasks.ActionCallback;

final class DeleteCompleteCallback implements ActionCallback {
    final DeleteConfirmListener parent;

    DeleteCompleteCallback(DeleteConfirmListener confirmListener) {
        parent = confirmListener;
    }

    @Override
    public final void onSuccess() {
        // Reaches the fragment through DeleteConfirmListener and then DeleteDialogClickListener.
        parent.parent.activity.closeContainer();
    }
}
