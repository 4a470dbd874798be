/*
 * Runs the send loop. Every 50 ms it polls requestQueue, writes a request's bytes, records the
 * request in sentRequests and sets dataPending so the receive thread starts reading. When an
 * output handler is set and the request has no credentials or already carries Authorization, the
 * handler streams the body through a SendStream, and the loop ends after that request.
 */
package de.solnotia.aval.http;

import de.solnotia.logging.Log2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;

final class SendTask implements Runnable {

	final HttpConnection connection;

    SendTask(HttpConnection connection) {
        this.connection = connection;
    }

    @Override
	public final void run() {
        try {
            Thread thread = Thread.currentThread();
            OutputStream outputStream = connection.socket.getOutputStream();
            // The loop also stops if the socket never connected, since nothing could be written.
            while (!thread.isInterrupted() && connection.socket.isConnected()) {
            	Request request = (Request)connection.requestQueue.poll();

                if (request != null) {
                    outputStream.write(request.toBytes());
                    outputStream.flush();
                    connection.sentRequests.add(request);

                    // No body is sent for a request that has credentials but no Authorization yet;
                    // only a later request carrying Authorization streams it.
                    if ((!request.hasCredentials() || (request.hasCredentials() && request.hasAuthorization())) && connection.outputHandler != null) {
                        try {
                        	if (connection.outputHandler != null) {
                                SendStream sstream = null;
                                Log2.prefix();
                            	sstream = new SendStream(outputStream);
                                connection.sendStream = sstream;
                                connection.outputHandler.handle(connection.sendStream);
                            }
                        } catch (Exception e) {
                            // an interrupted handler is ignored, anything else goes on
                            if (!(e instanceof InterruptedIOException)) {
                                throw e;
                            }
                        }

                        // The loop ends after a streamed body, so this thread sends nothing more
                        // on this connection.
                        connection.dataPending.set(true);
                        break;
                    }

                    connection.dataPending.set(true);
                }

                Thread.sleep(50);
            }
        } catch (IOException ex) {
        	new StringBuilder().append(Log2.prefix()).append(ex.getMessage());

            // A SocketException while the input side is still open only sets dataPending, so the
            // receive thread can still read whatever response arrived. Any other IOException
            // reports the error and disconnects.
            if (!(ex instanceof SocketException) || !connection.isInputOpen()) {
            	new StringBuilder().append(Log2.prefix()).append("inputstream is shutdown => close connection");
            	connection.notifyError(ex);
            	connection.disconnect();
            } else {
            	new StringBuilder().append(Log2.prefix()).append("inputstream is open => read response");
            	connection.dataPending.set(true);
            }
        } catch (Exception e) {
        	new StringBuilder().append(Log2.prefix()).append(e.getMessage());
            Log2.log(Log2.prefix() + e.getMessage());
            connection.closeSocket();
        } finally {
            new StringBuilder().append(Log2.prefix()).append("finally");
        }
    }
    
}
