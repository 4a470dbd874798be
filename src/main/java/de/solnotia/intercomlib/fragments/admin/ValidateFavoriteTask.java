/*
 * Removes a favorite from an EntryStore in the background. An optional progress dialog is shown,
 * then removeEntry runs off the UI thread. Its integer result goes first to the optional
 * ResultCallback and then decides between updating the action schedule and showing a delete error;
 * -1, including any exception, counts as failure.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.app.ActionListener;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.app.EntryStore;
import de.solnotia.intercomlib.library.app.ListEntry;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

public final class ValidateFavoriteTask extends AsyncTask {
    private ActionSchedule listener;
    private EntryStore favoriteStore;
    private Context context;
    private ListEntry favorite;
    private String protocol;
    private boolean showProgress;
    private ResultCallback resultCallback;

    public ValidateFavoriteTask(EntryStore favoriteStore, Context context, ListEntry favorite, String protocol, boolean showProgress, ResultCallback resultCallback, ActionSchedule listener) {
        this.listener = listener;
        this.favoriteStore = favoriteStore;
        this.context = context;
        this.favorite = favorite;
        this.protocol = protocol;
        this.showProgress = showProgress;
        this.resultCallback = resultCallback;
    }

    private Integer testConnection() {
        try {
            // removeEntry's Integer result is passed on as is, and any exception becomes -1.
            return this.favoriteStore.removeEntry(this.protocol, this.favorite);
        } catch (Exception e) {
            return Integer.valueOf(-1);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.testConnection();
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        Integer result = (Integer)resultObject;
        // The callback sees every result, including -1, before any dialog work happens;
        // SaveResultCallback ignores -1.
        if(this.resultCallback != null) {
            this.resultCallback.onResult(result.intValue());
        }

        // Example: a result of 0 dismisses the progress dialog if one was shown and asks the
        // schedule to update rules for this protocol and favorite id; -1 shows favoriteDeleteError
        // instead. The schedule must be non-null whenever removal succeeds.
        if(result.intValue() != -1) {
            if(this.showProgress) {
                DialogHelper.dismissDialog();
            }

            this.listener.updateRules(new ActionListener(this.protocol, this.favorite.getId()));
        } else {
            DialogHelper.showDialog(this.context, ResourceStrings.getResourceString(R.string.favoriteDeleteError));
        }
    }

    @Override
    protected final void onPreExecute() {
        // With showProgress false, no progress dialog is opened here or dismissed later.
        if(this.showProgress) {
            DialogHelper.showProgressDialog(this.context, ResourceStrings.getResourceString(R.string.deletingProgress), false);
        }

    }
}
