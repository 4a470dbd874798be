/*
 * Saves the edited favorite in the background. It shows a saving progress dialog, then stores a
 * new ListEntry built from the favorite's id and the entered name and value under the fragment's
 * protocol. Back on the UI thread it either updates the favorite and clears the screen or shows a
 * save error.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.app.ListEntry;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

public final class SaveFavoriteTask extends AsyncTask {
    final FavoriteDetailFragment owner;

    protected SaveFavoriteTask(FavoriteDetailFragment owner) {
        this.owner = owner;
    }

    private Boolean saveFavorite() {
        try {
            // Any exception from saveEntry is reported as false, so onPostExecute shows the error
            // dialog.
            return this.owner.config.saveEntry(this.owner.protocol, new ListEntry(this.owner.favorite.getId(), this.owner.enteredName, this.owner.enteredValue));
        } catch (Exception e) {
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.saveFavorite();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The in-memory favorite changes only after the store reports success, so a failed save
        // leaves it as it was.
        if(((Boolean)result).booleanValue()) {
            this.owner.favorite.setValue(this.owner.enteredValue);
            this.owner.favorite.setTitle(this.owner.enteredName);
            DialogHelper.dismissDialog();
            this.owner.setConfirmOnLeave(false);
            this.owner.resultListener.onClear();
        } else {
            DialogHelper.showDialog(this.owner.getActivity(), ResourceStrings.getResourceString(R.string.favoriteSaveError));
        }

    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(this.owner.getActivity(), ResourceStrings.getResourceString(R.string.savingProgress), false);
    }
}
