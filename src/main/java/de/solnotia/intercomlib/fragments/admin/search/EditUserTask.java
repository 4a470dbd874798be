/*
 * Sends a changed transponder name and text direction to the intercom with an edituser request,
 * then saves the local schedule. TransponderEditFragment.flushPending starts it with a copy filled
 * by validateAndFill. The background step gives back a Boolean, and onPostExecute either shows the
 * generic error or finishes the edit in the fragment and the activity.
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

final class EditUserTask extends AsyncTask {

    final TransponderEditFragment owner;

    private Transponder transponder;

    public EditUserTask(final TransponderEditFragment owner, final Transponder transponder) {
        super();
        this.owner = owner;
        this.transponder = transponder;
    }

    /**
     * Builds the same query shape as the add request, with the name passed through
     * ServerProxy.encodeUtf16 and then URL-encoded. Direction is "RTL" or "LTR" depending on the
     * transponder's flag.
     */
    private Boolean editUser() {
        try {
            final ServerProxy server = this.owner.store;
            final String name = URLEncoder.encode(ServerProxy
                    .encodeUtf16(transponder.getName()), "UTF-8");
            final String transpId = URLEncoder.encode(transponder.getTransponderId(), "UTF-8");
            final Intercom inter = this.owner.mainActivity.getIntercom();
            final FragmentActivity activity = this.owner.getActivity();
            final StringBuilder userInfoQueryBuilder = new StringBuilder(
                    "/local/Doorcom/rfid_transponder.cgi?action=edituser&id=")
                    .append(transpId).append("&text=").append(name).append("&textdirection=")
                    .append(transponder.isNameRightToLeft() ? "RTL" : "LTR");

            final ConnectionMode mode = ConnectionMode.LOCAL;
            boolean status = server.openConnectionWithTimeout(
                    inter.getUser(),
                    inter.getPassword(),
                    userInfoQueryBuilder.toString(),
                    5000,
                    activity,
                    mode.getMode(), inter.isHttpsSupported()).getResponseCode() == 200 ? true : false;

            // The result of saveAll replaces the server status, so a failed local save reports
            // failure even though the server accepted the edit.
            if (status) {
                status = this.owner.schedule.saveAll();
            }
            return status;
        } catch (IOException e) {
            return Boolean.FALSE;
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return editUser();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean success = (Boolean) result;
        // Every failure, server or local, shows the same generic error.
        if (!success /* no success */) {
            DialogHelper.showDialog(this.owner.getActivity(), ResourceStrings
                    .getResourceString(R.string.error_generic));
        } else {
            // Leave confirmation is turned off before the base flush runs. The fragment's own
            // transponder is refilled and passed to onTransponderUpdated.
            this.owner.setConfirmOnLeave(false);
            DialogHelper.dismissDialog();
            this.owner.validateAndFill(this.owner.transponder);
            this.owner.mainActivity.onTransponderUpdated(this.owner.transponder);
            this.owner.superFlushPending();
        }
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showProgressDialog(this.owner.getActivity(), ResourceStrings
                .getResourceString(R.string.progress_saving), false);
    }
}
