/*
 * Turns the camera's replies on the audio POST connection into the AtomicBoolean flags polled by
 * AudioSendThread, and sets the session state on success and on blocking. onError only raises the
 * error flag, while onResponse first clears both flags so only the latest response decides them.
 */
package de.solnotia.aval;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import de.solnotia.aval.http.HttpListener;
import de.solnotia.aval.http.Request;
import de.solnotia.aval.http.Response;

final class SendCallback implements HttpListener {
    final AudioSendThread sender;
    final AtomicBoolean errorFlag;
    final AtomicBoolean busyFlag;

    SendCallback(final AudioSendThread sender, final AtomicBoolean errorFlag, final AtomicBoolean busyFlag) {
        this.sender = sender;
        this.errorFlag = errorFlag;
        this.busyFlag = busyFlag;
    }

    /**
     * Each follow-up request on the keep-alive connection gets the same large content length as
     * the first.
     */
    public final void onNextRequest(final Request request, final Response response) {
        request.setContentLength("9999999");
    }

    public final void onHeadersReceived(final Response response) {
        // nothing to do
    }

    public final void onError(final IOException ex) {
        errorFlag.set(true);
    }

    public final void onResponse(final Response response) {
        final int statusCode = response.getStatusCode();

        // A code handled by no branch below, such as a 4xx, leaves both flags clear, so the sender
        // neither reconnects nor reports.
        errorFlag.set(false);
        busyFlag.set(false);
        if (statusCode == HttpURLConnection.HTTP_OK) {
            try {
                sender.session.updateState(PlaybackState.PLAYING, sender.getName2());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            busyFlag.set(true);
        } else if (statusCode >= 500 && statusCode < 600) {
            errorFlag.set(true);
        } else if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
            sender.session.blocked = true;
            errorFlag.set(true);
            try {
                sender.session.updateState(PlaybackState.BLOCKED, sender.getName2());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
