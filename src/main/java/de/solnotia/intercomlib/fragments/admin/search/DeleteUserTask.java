/*
 * Deletes a transponder on the intercom with a deleteuser request and removes its local "rfid"
 * rule once the server answers 200. It takes its context, schedule and activity as arguments
 * instead of a fragment, so it can run without an edit form. The optional progress dialog and the
 * optional callback change what happens afterwards. With no callback the activity's container is
 * reset; with one, the callback is notified on both success and failure.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Transponder;

import java.io.IOException;
import java.net.URLEncoder;

public final class DeleteUserTask extends AsyncTask {

    /**
     * Used both for the dialogs and as the context of the server connection.
     */
    private Context context;
    private ActionSchedule storage;
    private IntercomActivity activity;
    private Transponder transponder;

    /**
     * If true a loading dialog will be displayed.
     */
    private boolean showProgress;

    /**
     * The callback which will be notified when the deletion completes. Might be null.
     */
    private DeleteResultListener callback;

    /**
     * Sets the activity used for querying the server and the transponder to be deleted.
     *
     * @param context        The context to query the transponder on
     * @param storage        the action provider
     * @param setTransponder The transponder to be deleted
     */
    public DeleteUserTask(
            final Context context,
            final ActionSchedule storage,
            final IntercomActivity activity,
            final Transponder setTransponder, boolean showProgress, DeleteResultListener callback) {
        this.context = context;
        this.storage = storage;
        this.activity = activity;
        this.transponder = setTransponder;
        this.showProgress = showProgress;
        this.callback = callback;
    }

    /**
     * Uses the shared ServerProxy instance, not a fragment's store. Only the id is sent,
     * URL-encoded with UTF-8, over LOCAL mode with a 5000 ms timeout.
     */
    private Boolean deleteUser() {
        try {
            final ServerProxy server = ServerProxy.getInstance();
            final String transpId = URLEncoder.encode(transponder.getTransponderId(), "UTF-8");
            final Intercom inter = this.activity.getIntercom();
            final Context activity = this.context;
            final StringBuilder userInfoQueryBuilder = new StringBuilder(
                    "/local/Doorcom/rfid_transponder.cgi?action=deleteuser&id="
                            + transpId);
            final ConnectionMode mode = ConnectionMode.LOCAL;
            boolean status = server.openConnectionWithTimeout(
                    inter.getUser(),
                    inter.getPassword(),
                    userInfoQueryBuilder.toString(),
                    5000,
                    activity,
                    mode.getMode(), inter.isHttpsSupported()).getResponseCode() == 200 ? true
                    : false;
            // The local rule is removed with the raw, unencoded id, the same key
            // TransponderFormFragment.initViews uses for loadRule. It is removed only after the
            // server confirms the delete.
            if (status) {
                this.storage.deleteRule("rfid", transponder.getTransponderId());
            }
            return status;
        } catch (IOException e) {
            return Boolean.FALSE;
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return deleteUser();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean success = (Boolean) result;
        // On failure the generic error is shown and the activity is not told of any removal.
        if (!success) {
            DialogHelper.showDialog(context, ResourceStrings
                    .getResourceString(R.string.error_generic));
        } else {
            // The progress dialog is dismissed only if onPreExecute showed it.
            if (showProgress) {
                DialogHelper.dismissDialog();
            }
            this.activity.onTransponderRemoved(transponder);

            // Without a callback the task resets the activity's container itself. With a callback
            // that step is left to the caller.
            if(callback == null) {
                this.activity.resetContainer();
            }
        }

        // The callback is notified whether or not the delete succeeded.
        if(callback != null) {
            callback.onDeleteResult(success);
        }
    }

    @Override
    protected final void onPreExecute() {
        if(this.showProgress) {
            DialogHelper.showProgressDialog(context, ResourceStrings
                .getResourceString(R.string.progress_deleting), false);
        }
    }
}
