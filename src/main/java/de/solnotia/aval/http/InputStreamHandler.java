/*
 * Consumes a 200 response body directly from the socket stream.
 */
package de.solnotia.aval.http;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamHandler {

	void handle( InputStream inputStream) throws IOException;
}
