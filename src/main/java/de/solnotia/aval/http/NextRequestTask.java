/*
 * Retries a request on a fresh socket: it disconnects, waits for the old workers to exit, then
 * connects with the new request. Clearing sending in finally is what lets awaitClosed return.
 */
package de.solnotia.aval.http;

final class NextRequestTask implements Runnable {

	final HttpConnection connection;
    final Request request;

    NextRequestTask( HttpConnection connection, Request request) {
    	this.connection = connection;
    	this.request = request;
    }

    @Override
	public final void run() {
        try {
        	connection.disconnect();
        	connection.awaitThreads();
        	connection.connect(request);
        } finally {
        	connection.sending.set(false);
        }
    }
}
