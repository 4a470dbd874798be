/*
 * Sends a new transponder to the intercom as an adduser request, then saves the local schedule and
 * reports the outcome. TransponderAddFragment.flushPending creates the task with a copy that
 * validateAndFill has already filled. doInBackground does the network call and the save, and
 * returns an HTTP-style status code. onPostExecute maps that code to one of three outcomes:
 * success, the limit message, or the generic error. onPreExecute shows the saving progress dialog
 * before any of this runs.
 */
package de.solnotia.intercomlib.fragments.admin.search;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Transponder;

import java.io.IOException;
import java.net.URLEncoder;

final class AddUserTask extends AsyncTask {

    final TransponderAddFragment fragment;
    private Transponder transponder;

    public AddUserTask(final TransponderAddFragment fragment, final Transponder transponder) {
        super();
        this.fragment = fragment;
        this.transponder = transponder;
    }

    /**
     * The id and name are URL-encoded with UTF-8, so an id such as "A 1" is sent as "A+1". The
     * name is first passed through ServerProxy.encodeUtf16 and then URL-encoded.
     */
    private Integer requestAddUser() {
        try {
            ServerProxy server = this.fragment.store;
            String encodedId = URLEncoder.encode(transponder.getTransponderId(), "UTF-8");
            String encodedName = URLEncoder.encode(
                    ServerProxy.encodeUtf16(transponder.getName()),
                    "UTF-8");
            Intercom intercom = this.fragment.mainActivity.getIntercom();
            FragmentActivity activity = this.fragment.getActivity();
            // The request always goes out in LOCAL connection mode, with a 5000 ms timeout, using
            // the intercom's credentials and its HTTPS flag.
            ConnectionMode mode = ConnectionMode.LOCAL;
            String direction = transponder.isNameRightToLeft() ? "RTL" : "LTR";
            StringBuilder userInfoQuery = new StringBuilder(
                    "/local/Doorcom/rfid_transponder.cgi?action=adduser&id=")
                    .append(encodedId)
                    .append("&text=")
                    .append(encodedName)
                    .append("&textdirection=")
                    .append(direction);
            int responseCode = server.openConnectionWithTimeout(
                    intercom.getUser(),
                    intercom.getPassword(),
                    userInfoQuery.toString(),
                    5000,
                    activity,
                    mode.getMode(), intercom.isHttpsSupported())
                    .getResponseCode();
            // The schedule is saved only after the server accepts the user. A failed save turns a
            // 200 into 500, so the caller sees an error even though the server already added the
            // user. Any other code is returned unchanged.
            if (responseCode == 200) {
                if (fragment.schedule.saveAll()) {
                    responseCode = 200;
                } else {
                    responseCode = 500;
                }
            }
            return responseCode;
        } catch (IOException e) {
            e.printStackTrace();
            return 500;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return requestAddUser();
    }

    @Override
    protected final void onPostExecute(Object response) {
        Integer responseCode = (Integer) response;
        // On success, validateAndFill runs again on the fragment's own transponder rather than the
        // copy sent to the server. The activity is told about the edit, and leave confirmation is
        // turned off before the base flush runs.
        if (responseCode == 200  /*success*/) {
            DialogHelper.dismissDialog();
            fragment.validateAndFill(fragment.transponder);
            fragment.mainActivity.onTransponderEdited(fragment.transponder);
            fragment.setConfirmOnLeave(false);
            fragment.superFlushPending();
        } else if (responseCode == 507) {
            DialogHelper.showDialog(
                    fragment.getActivity(),
                    fragment.getString(R.string.limit_reached_format, fragment.getString(R.string.transponders_label)));
        } else {
            DialogHelper.showDialog(fragment.getActivity(), ResourceStrings
                    .getResourceString(R.string.error_generic));
        }
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(fragment.getActivity(), ResourceStrings
                .getResourceString(R.string.progress_saving), false);
    }
}
