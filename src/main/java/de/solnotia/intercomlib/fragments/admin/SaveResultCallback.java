/*
 * Handles the removal result from ValidateFavoriteTask. Any result other than -1 ends the detail
 * screen's unsaved-changes prompt and calls its result listener's onClear.
 */
package de.solnotia.intercomlib.fragments.admin;

final class SaveResultCallback implements ResultCallback {
    final ConfirmSaveClickListener owner;

    SaveResultCallback(ConfirmSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int result) {
        if(result != -1) {
            this.owner.owner.fragment.setConfirmOnLeave(false);
            this.owner.owner.fragment.resultListener.onClear();
        }

    }
}
