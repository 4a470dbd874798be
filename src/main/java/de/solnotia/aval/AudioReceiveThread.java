/*
 * Pulls the camera's audio from an HTTP GET stream and puts it, 160 bytes at a time, on the shared
 * session queue for a consumer waiting on that queue. Each pass of the outer loop opens a fresh
 * connection. A 200 reply sets the session to PLAYING and starts the read loop. Other replies,
 * timeouts and I/O errors either retry after a pause or end the thread. Ending causes travel as
 * InterruptedException messages, which the outer handler maps to an ErrorCode for the rate
 * listener.
 */
package de.solnotia.aval;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;

import de.solnotia.logging.HttpAuthenticator;
import de.solnotia.logging.Log2;
import de.solnotia.logging.PcmReader;
import org.apache.http.client.HttpResponseException;

final class AudioReceiveThread extends CamRunnable {
    final AudioSession session;

    AudioReceiveThread(final AudioSession session) {
        this.session = session;
    }

    public final void run() {
        // set once the camera has answered with 200 OK
        boolean connOpen = false;
        // Post-decremented at each IOException and never reset, so values 10 down to 0 pass and -1
        // throws: eleven failures are retried and the twelfth ends the thread.
        int errorCount = 10;
        try {
            Thread.currentThread().setName(toString());
            while (session.isRunning() && !checkKilled()) {
                PcmReader reader = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) session.getConfig().getLanAudioReceiveUrl().openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("User-Agent", AbstractStream.agentName);
                    if (session.getConfig().getLanAuth() != null) {
                        // The authenticator returns the connection to use, so the reference is
                        // replaced.
                        connection = HttpAuthenticator.authenticateWithHeader(connection, session.getConfig().getLanAuth());
                    }
                    int responseCode = connection.getResponseCode();
                    String response = connection.getResponseMessage();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Log.w(AudioSession.TAG, Log2.prefix() + "ResponseCode !=200");
                        boolean instantFail = session.instantFail;
                        // A 204 always enters here; a 5xx enters only when instantFail is false,
                        // otherwise it reaches the else branch and is retried through the
                        // IOException handler.
                        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || (responseCode >= 500 && responseCode < 600 && !instantFail)) {
                            Log.w(AudioSession.TAG, Log2.prefix() + "ResponseCode >500 && <600");
                            try {
                                connection.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 503 is tested before the general 5xx range so it is reported as
                            // busy. These InterruptedExceptions escape the inner catches and reach
                            // the outer handler after the finally block disconnects.
                            if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                                final InterruptedException e = new InterruptedException("busy");
                                throw e;
                            } else if (responseCode >= 500 && responseCode < 600) {
                                final InterruptedException e = new InterruptedException("errorcount");
                                throw e;
                            } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                                session.blocked = true;
                                session.updateState(PlaybackState.BLOCKED, getName2());
                                final InterruptedException e = new InterruptedException("blocked");
                                throw e;
                            }
                        } else {
                            try {
                                connection.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // HttpResponseException is an IOException, so this goes to the retry
                            // handler below and counts against errorCount.
                            throw new HttpResponseException(responseCode, response);
                        }
                    }
                    connOpen = true;
                    // everything ok -> let state machine know
                    session.updateState(PlaybackState.PLAYING, getName2());

                    String contentType = connection.getContentType();
                    // A wrong type is retried like an I/O error, although connOpen and PLAYING are
                    // already set by now.
                    if (!contentType.contains("audio/basic")) {
                        throw new HttpResponseException(500, "invalid content type: " + connection.getContentType());
                    }
                    reader = new PcmReader(connection.getInputStream());

                    while (session.isRunning() && !checkKilled()) {
                        // A new array per chunk is needed because the array itself is queued;
                        // reusing one would overwrite chunks not yet taken.
                        byte[] buffer = new byte[160];
                        reader.readFully(buffer);
                        // Muting and enqueueing happen under the queue lock, so a waiting consumer
                        // is woken only after the chunk is in place; when muted the chunk read is
                        // dropped and a same-length pattern is queued instead.
                        synchronized (session.queue) {
                            if (session.muted) {
                                buffer = AudioSession.getAlternatingPattern(160);
                            }
                            session.queue.offer(buffer);
                            session.queue.notify();
                        }
                        // Thread.interrupted clears the flag; this message matches none of the
                        // outer cases, so the listener is not told.
                        if (Thread.interrupted()) {
                            final InterruptedException e = new InterruptedException("thred interrupted");
                            throw e;
                        }
                    }
                    reader.close();
                } catch (InterruptedIOException e) {
                    Thread.currentThread().interrupt();
                    final InterruptedIOException e1 = e;
                    final InterruptedException e2 = new InterruptedException("conn closed");
                    throw (InterruptedException) e2.initCause(e1);
                } catch (IOException e) {
                    Log.w(AudioSession.TAG, Log2.prefix() + "AudioReceive error - no audio(" + errorCount + "): " + e);
                    if (errorCount-- < 0) {
                        final InterruptedException e2 = new InterruptedException("errorcount");
                        throw (InterruptedException) e2.initCause(e);
                    }
                    Thread.sleep(100L);
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } catch (InterruptedException e) {
            Log.w(AudioSession.TAG, Log2.prefix() + "InterruptedEx: " + e );
            if ("busy".equals(e.getMessage())) {
                if (session.rateListener != null) {
                    session.rateListener.onRateChanged(ErrorCode.BUSY);
                }
            } else if ("errorcount".equals(e.getMessage())) {
                if (session.rateListener != null) {
                    session.rateListener.onRateChanged(ErrorCode.ERROR_COUNT);
                }
            } else if ("blocked".equals(e.getMessage())) {
                if (session.rateListener != null) {
                    session.rateListener.onRateChanged(ErrorCode.BLOCKED);
                }
            } else if (connOpen && "conn closed".equals(e.getMessage())) {
                if (session.rateListener != null) {
                    session.rateListener.onRateChanged(ErrorCode.CONN_CLOSED);
                }
            }
            Thread.currentThread().setName("Interrupted" + "[" + toString() + "]");
            // Restores the interrupt status for whatever runs this runnable.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // any other error ends the receive thread
        }
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
