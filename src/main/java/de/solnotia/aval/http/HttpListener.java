/*
 * Callbacks for headers, complete responses, authentication retries and I/O errors, called on the
 * worker threads.
 */
package de.solnotia.aval.http;

import java.io.IOException;

public interface HttpListener {

    void onError( IOException exception);

    void onHeadersReceived( Response response);

    void onNextRequest( Request request, Response response);

    void onResponse( Response response);
}
