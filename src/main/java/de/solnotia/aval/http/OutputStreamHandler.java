/*
 * Writes a request body to the socket right after the request bytes.
 */
package de.solnotia.aval.http;

import java.io.OutputStream;

public interface OutputStreamHandler {

	void handle( OutputStream outputStream) ;
}
