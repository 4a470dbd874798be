/*
 * Keeps an HTTP POST to the camera's audio transmit URI open and rebuilds it after errors. The run
 * loop polls every 50 ms. SendCallback and AudioSender work on the connection and report back only
 * through the shared AtomicBoolean flags, which the loop turns into reconnects or rate-listener
 * reports. On exit, shouldStop is raised, the connection and the session output stream are closed
 * and revive is called.
 */
package de.solnotia.aval;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import de.solnotia.aval.http.Credentials;
import de.solnotia.aval.http.HttpConnection;
import de.solnotia.aval.http.Request;

final class AudioSendThread extends CamRunnable {
    final AudioSession session;
    HttpConnection connection;

    AudioSendThread(final AudioSession session) {
        this.session = session;
    }

    public final void run() {
        Thread.currentThread().setName(toString());
        // Created per run and shared with the callback and the output handler; the loop only reads
        // and clears them.
        final AtomicBoolean shouldStop = new AtomicBoolean(false);
        final AtomicBoolean busyFlag = new AtomicBoolean(false);
        final AtomicBoolean errorFlag = new AtomicBoolean(false);
        connection = null;
        session.wavFileHeader = null;
        // Reset to 10 by each successful connect and post-decremented per error, so the twelfth
        // error without a successful connect between (value -1) reports ERROR_COUNT.
        int errorcount = 10;
        try {
            while (!checkKilled()) {
                try {
                    // A null connection means the previous one was dropped after an error, so a
                    // fresh request is built.
                    if (connection == null && !shouldStop.get()) {
                        connection = new HttpConnection();
                        connection.setConnectTimeout(5000);
                        connection.setSocketTimeout(5000);
                        connection.setListener(new SendCallback(this, errorFlag, busyFlag));
                        connection.setOutputHandler(new AudioSender(this, shouldStop, errorFlag));
                        final URI uri = session.getConfig().getLanAudioTransmitUri();
                        final Request request = new Request(uri);
                        request.setMethod("POST");
                        request.setContentType("audio/basic");
                        request.setAccept("text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
                        request.setConnection("keep-alive");
                        request.setHeader("Pragma", "no-cache");
                        request.setHeader("Cache-Control", "no-cache");
                        request.setHeader("User-Agent", AbstractStream.agentName);
                        // The body is streamed for as long as the talk lasts.
                        request.setContentLength("9999999");
                        // Credentials go on the request only when session mode is off.
                        if (!session.getConfig().isSessionEnabled()) {
                            request.setCredentials(Credentials.parse(session.getConfig().getLanAuth()));
                        }
                        if (!connection.connect(request)) {
                            errorFlag.set(true);
                        } else {
                            errorcount = 10;
                        }
                    }
                    if (busyFlag.get()) {
                        if (session.rateListener != null) {
                            session.rateListener.onRateChanged(ErrorCode.BUSY);
                        }
                        busyFlag.set(false);
                    }
                    if (errorFlag.get()) {
                        errorFlag.set(false);
                        // Once the count is spent the connection is kept and not rebuilt, so each
                        // later error reports ERROR_COUNT again instead of reconnecting.
                        if (errorcount-- < 0) {
                            if (session.rateListener != null) {
                                session.rateListener.onRateChanged(ErrorCode.ERROR_COUNT);
                            }
                        } else {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            connection = null;
                        }
                    }
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    Thread.currentThread().setName("Interrupted" + "[" + toString() + "]");
                    break;
                } catch (Exception ex) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().setName("Interrupted" + "[" + toString() + "]");
        } finally {
            try {
                // Raised before the connection is closed; the AudioSender was given this same
                // flag.
                shouldStop.set(true);
                if (connection != null) {
                    connection.disconnect();
                }
                if (session.outputStream != null) {
                    try {
                        session.outputStream.close();
                    } catch (Exception e) {
                        // ignored, the stream is being dropped anyway
                    }
                }
                revive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
