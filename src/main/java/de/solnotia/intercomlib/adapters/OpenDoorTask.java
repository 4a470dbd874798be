/*
 * Sends the open-door request for one token on a background thread and reports the outcome on the
 * UI thread. Credentials, the secure flag and the context come from the adapter behind the
 * DoorClickListener that started the task.
 */
package de.solnotia.intercomlib.adapters;

import android.app.Activity;
import android.content.Context;

import java.net.HttpURLConnection;

import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;

final class OpenDoorTask implements Runnable {

    final DoorClickListener listener;
    final String token;

    OpenDoorTask(final DoorClickListener listener, final String token) {
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void run() {
        boolean result = false;

        try {
            new StringBuilder("Token: ").append(this.token);

            final ServerProxy serverProxy = ServerProxy.getInstance();
            final Context context = this.listener.adapter.context;
            final String username = this.listener.adapter.username;
            final String password = this.listener.adapter.password;
            final String token = this.token;
            final boolean secure = this.listener.adapter.secure;
            // Credentials shorter than 8 characters throw here. The catch below turns that into a
            // false result, so no request is sent and the user sees the failure toast.
            if (username == null || username.length() < 8) {
                throw new IllegalArgumentException("user=" + username);
            }
            if (password == null || password.length() < 8) {
                throw new IllegalArgumentException("pass=" + username);
            }
            final String url = "/local/Doorcom/doorcontroller.cgi?action=accessdoor&token=" + token;

            // Only HTTP 200 counts as opened; any other status, or any exception from the
            // connection, leaves result false.
            result = serverProxy.openConnectionWithTimeout(username, password, url, 6000, context, ConnectionMode.DEFAULT, secure)
                    .getResponseCode() == HttpURLConnection.HTTP_OK;

            if (result) {
                new StringBuilder("Door Opened: ").append(token);
            } else {
                new StringBuilder("Door Not Opened: ").append(token);
            }
        } catch (Exception e) {
            new StringBuilder("Something went wrong: ").append(e);
            e.printStackTrace();
        }

        // post toast to UI-Thread
        ((Activity) this.listener.adapter.context).runOnUiThread(new DoorResultRunnable(this, result));
    }
}
