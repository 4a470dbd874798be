/*
 * Sends one setup page's payload to the intercom in the background and routes the outcome.
 * onPreExecute shows a progress dialog. doInBackground calls ServerProxy.configureExternalIntercom
 * with the owner's device, manufacturer and model. onPostExecute dismisses the dialog. On HTTP
 * 200, it either asks for a photo or advances from the page the task started on. A 504 or any
 * other code shows an alert naming the manufacturer and model. All setters must be called before
 * execution.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DialogUtils;

import java.net.HttpURLConnection;

final class SubmitTask extends AsyncTask {

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // MEMBERS
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    final SetupPagerFragment owner;

    /**
     * Also read by SetupPagerFragment.onShow to re-show the progress dialog while the task runs.
     */
    private String progressMessage;
    private String payload;
    private boolean requestPhoto;
    /**
     * The page the task was started from. It is passed to advance so the last-page check uses this
     * page.
     */
    private int pageIndex;
    private int timeout;

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // GETTERS / SETTERS
    //
    //
    // ////////////////////////////////////////////////////////////////////////

    SubmitTask(final SetupPagerFragment setupPagerFragment) {

        this.owner = setupPagerFragment;
    }

    public final String getProgressMessage() {
        return progressMessage;
    }

    public final void setPayload(final String payload) {
        this.payload = payload;
    }

    public final void setRequestPhoto(final boolean requestPhoto) {
        this.requestPhoto = requestPhoto;
    }

    public final void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    public final void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setProgressMessage(final String progressMessage) {
        this.progressMessage = progressMessage;
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    //
    // ABSTRACT IMPLEMENTATIONS
    //
    //
    // ////////////////////////////////////////////////////////////////////////
    @Override
    protected final Object doInBackground(Object[] params) {

        // A zero or negative timeout falls back to 60 before it is passed to the proxy.
        if (timeout <= 0) {
            timeout = 60;
        }

        return ServerProxy.getInstance().configureExternalIntercom(
                owner.device,
                timeout,
                payload,
                owner.manufacturer,
                owner.model,
                owner.context);
    }

    @Override
    protected final void onPostExecute(final Object object) {

        // The proxy's result is treated as an HTTP status code. The progress dialog is closed
        // before any follow-up dialog opens.
        final Integer result = (Integer) object;
        DialogHelper.dismissDialog();

        if (result == HttpURLConnection.HTTP_OK) {

            // For entries that need a photo, a successful submit leads to the photo step. The page
            // advances later from onActivityResult.
            if (requestPhoto) {

                // ask for storage permission
                // then request photo

                DialogUtils.showConfirm(
                        owner.context,
                        owner.getString(R.string.photo_request_message),
                        owner.getString(R.string.setup_title),
                        new StoragePermissionDialogListener(owner));

            } else {
                // With 3 pages, a task started on page 2 makes advance start SaveSettingsTask. A
                // task started on page 0 moves to page 1.
                owner.advance(pageIndex);
            }

        } else if (result == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            // the request timed out

            DialogUtils.showAlert(
                    owner.context,
                    owner.mainActivity
                            .getString(R.string.setup_timeout_message,
                                    owner.manufacturer.getName(),
                                    owner.model.getName()));

        } else {

            // Any status other than 200 or 504 counts as a failure. The pager stays on the current
            // page, so the user can try again.
            DialogUtils.showAlert(
                    owner.context,
                    owner.mainActivity
                            .getString(R.string.setup_failed_message,
                                    owner.manufacturer.getName(),
                                    owner.model.getName()));
        }
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground, using the message set through
        // setProgressMessage.
        DialogHelper.showProgressDialog(owner.context, progressMessage, false);
    }
}
