/*
 * Runs the receive loop. Every 50 ms it checks dataPending, and once the send thread has set it,
 * reads one response (status line, headers, body), reports it to the listener and decides what
 * comes next. If the response asks for authentication and the last request had no Authorization,
 * an authenticated copy is sent, either on this socket or, when the response asks to close, on a
 * new one through NextRequestTask. Otherwise the connection is closed after the response.
 * HttpException and IOException disconnect; InterruptedException only closes the socket.
 */
package de.solnotia.aval.http;

import de.solnotia.logging.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

final class ReceiveTask implements Runnable {

	final HttpConnection connection;

	ReceiveTask(HttpConnection connection) {
        this.connection = connection;
    }

	@Override
	public final void run() {
        try {
            try {
                Thread thread = Thread.currentThread();
                // The stream is fetched once. After an HTTPS connect, socket is already the TLS
                // socket, because the threads start only after it is replaced.
                InputStream stream = connection.socket.getInputStream();

                while (true) {
                    // An interrupt from disconnect ends the loop between responses; a blocked read
                    // is ended instead by the socket closing.
                    if (thread.isInterrupted() || connection.socket.isInputShutdown()) {
                        break;
                    }

                    // Nothing is read until the send thread has written a request, so response
                    // parsing never starts ahead of a request.
                    if (connection.dataPending.get()) {
                        connection.dataPending.set(false);
                        new StringBuilder().append(Log2.prefix()).append("wait for data");

                        // Marks any SendStream still held as interrupted, so its later writes
                        // throw InterruptedIOException, which SendTask ignores.
                        if (connection.sendStream != null) {
                            connection.sendStream.interrupt();
                            connection.sendStream = null;
                        }

                        new StringBuilder().append(Log2.prefix()).append("read response start line");
                        Response response = null;
                        response = connection.readResponseStart(stream);

                        if (response == null) {
                        	new StringBuilder().append(Log2.prefix()).append("stream is on end => close");
                            connection.disconnect();
                            break;
                        }

                        new StringBuilder().append(Log2.prefix()).append("read response message");
                        response = connection.readResponseHeaders(stream, response);

                        if (response == null) {
                        	new StringBuilder().append(Log2.prefix()).append("stream is on end => close");
                            connection.disconnect();
                            break;
                        }

                        int statusCode = response.getStatusCode();
                        connection.receivedResponses.add(response);

    					new StringBuilder().append(Log2.prefix()).append("handle response header");
    					new StringBuilder().append(Log2.prefix()).append("www-authenticate: ").append(response.getHeader("WWW-Authenticate"));
    					new StringBuilder().append(Log2.prefix()).append("statuscode: ").append(response.getStatusCode());

                        Request nextRequest = null;

                        // Only a challenge to a request without Authorization is retried, so a
                        // retry that is rejected is not retried again.
                        if (response.requiresAuthentication()) {
                        	Request lastRequest = null;

                            // Takes the most recently sent request as the one to retry. With none
                            // recorded, the InterruptedException below only closes the socket.
                            if (connection.sentRequests.size() > 0)
                                lastRequest = (Request)connection.sentRequests.get(connection.sentRequests.size() - 1);

                            if (lastRequest == null)
                                throw new InterruptedException();

                            if (lastRequest.hasAuthorization()) {
                            	new StringBuilder().append(Log2.prefix()).append("still authenticated");
                            } else {
                                Request authRequest = lastRequest.copyRequest();
                                // If authenticate returns false, nextRequest stays null, so the
                                // challenge is reported and the connection closes.
                                if (authRequest.authenticate(response)) {
                                	new StringBuilder().append(Log2.prefix()).append("authenticated");
                                	nextRequest = authRequest;
                                } else {
                                	new StringBuilder().append(Log2.prefix()).append("can not authenticate");
                                	new StringBuilder().append(Log2.prefix()).append("no authentication required");
                                }
                            }
                        } else {
                        	new StringBuilder().append(Log2.prefix()).append("no authentication required");
                        }

                        new StringBuilder().append(Log2.prefix()).append("nextRequest == null ? ").append(nextRequest == null);

                        // A challenge to the first request is hidden from the listener unless no
                        // retry follows. Once more than one request has been sent, headers are
                        // always reported. Listener calls run on this thread.
                        final boolean reported = nextRequest == null || !response.requiresAuthentication() || connection.sentRequests.size() > 1;
                        // When the first request is retried, the list size is 1 and reported is
                        // false. When the retry is answered, the size is 2, so its headers are
                        // reported even if it is challenged again.
                        if (reported && connection.listener != null) {
                        	Log2.prefix();  connection.listener.onHeadersReceived(response);
                        }

                        // The input handler takes the body only for a 200 with no retry pending.
                        // Any other status, or a retry, goes to the internal reader, which
                        // consumes the body before a queued retry is answered on the same socket.
                        if (nextRequest == null && connection.hasInputHandler() && statusCode == 200) {
                        	new StringBuilder().append(Log2.prefix()).append("use receive stream handler");
                            try {
                            	if (connection.hasInputHandler()) {
                                    ReceiveStream sstream = null;
                                    Log2.prefix();
                                    // The handler gets a wrapper, also stored on the connection,
                                    // instead of the raw socket stream.
                                    sstream = new ReceiveStream(stream);
                                    connection.receiveStream = sstream; 
                                    connection.inputHandler.handle(connection.receiveStream);
                                }
                            } catch (InterruptedIOException e) {
                            	// an interrupted handler still reports the response
                            }
                            connection.notifyResponse(response);
                        } else {
                        	new StringBuilder().append(Log2.prefix()).append("use internal response reader");
                            // Transfer-Encoding chunked takes precedence over Content-Length; any
                            // other value goes to readBody.
                            boolean chunked = response.getTransferEncoding() != null && response.getTransferEncoding().equalsIgnoreCase("chunked");

                            if (chunked) {
                            	connection.readChunked(stream, response);
                            } else {
                            	connection.readBody(stream, response);
                            }

                            // Same rule as for headers: a challenge to the first request is not
                            // reported when a retry follows.
                            if (reported) {
                            	connection.notifyResponse(response);
                            }
                        }

                        if (nextRequest != null) {
                        	new StringBuilder().append(Log2.prefix()).append("add request for send");

                            if (connection.listener != null) {
                            	Log2.prefix(); connection.listener.onNextRequest(nextRequest, response);
                            }

                            // If the server will close, the retry needs a new connection. sending
                            // is set before the task starts, so awaitClosed keeps waiting while
                            // NextRequestTask tears this one down; otherwise the retry is queued
                            // for this socket.
                            if (response.shouldClose()) {
                            	connection.sending.set(true);
                            	new Thread(new NextRequestTask(connection, nextRequest)).start();
                            } else
                            	connection.enqueueRequest(nextRequest);
                            // Goes back to waiting for dataPending, which the retry's send will
                            // set.
                            continue;
                        } else {
                        	new StringBuilder().append(Log2.prefix()).append("no next request, close");
                            connection.disconnect();
                            break;
                        }
                    }

                    Thread.sleep(50);
                }
            } catch (HttpException ex) {
            	new StringBuilder().append(Log2.prefix()).append(ex.getMessage());
                Log2.log(Log2.prefix() + ex.getMessage());
                connection.disconnect();
            } catch (IOException ex) {
            	new StringBuilder().append(Log2.prefix()).append(ex.getMessage());
                Log2.log(Log2.prefix() + ex.getMessage());
                connection.notifyError(ex);
                connection.disconnect();
            } catch (InterruptedException ex) {
            	new StringBuilder().append(Log2.prefix()).append(ex.getMessage());
                Log2.log(Log2.prefix()+ex.getMessage());
                connection.closeSocket();
            } finally {
                new StringBuilder().append(Log2.prefix()).append("finally");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
