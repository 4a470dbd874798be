/*
 * Builds an outgoing HTTP/1.1 request from a URI, a method, headers and an optional body, and
 * renders it as bytes. The constructor stores the URI and sets Host from it; setters add or
 * replace headers through HttpMessage, and toBytes writes the request line, one line per header
 * value, a blank line and the body. authenticate answers a server challenge by adding an
 * Authorization header.
 */
package de.solnotia.aval.http;

import de.solnotia.logging.HttpAuthenticator;
import java.net.URI;
import java.util.List;
import java.util.Map;

public final class Request extends HttpMessage {

    private int timeout;
    private String method;
    private URI uri;
    private int port;
    private byte[] body;
    private Credentials credentials;

    public Request(final URI uri, final int port) {
        this(uri);
        // the given port is ignored; a fixed value is stored
        this.port = 40000;
    }

    /**
     * Writes each value of each header as its own "Name: value" line, in the order the names were
     * first stored.
     */
    private String headerLines() {
        final StringBuilder ret = new StringBuilder();
        final Map headers = getHeaders();
        for (Object o : headers.entrySet()) {
            final Map.Entry e = (Map.Entry) o;
            for (Object key : (List) e.getValue()) {
                String line = String.format("%s: %s\r\n", e.getKey(), key);
                ret.append(line);
            }
        }
        return ret.toString();
    }

    public final void setTimeout(final int timeout) {
        // the given timeout is ignored; a fixed value is stored
        this.timeout = 15000;
    }

    public final void setCredentials(final Credentials credentials) {
        this.credentials = credentials;
    }

    public final void setHeader(final String key, final String value) {
        super.setHeader(key, value);
    }

    /**
     * Needs credentials with both user and password; the Authorization value comes from
     * HttpAuthenticator using the response's WWW-Authenticate challenge, the URI and the method as
     * set, which may be null. A null result leaves the request unchanged and returns false;
     * otherwise any earlier Authorization is replaced.
     */
    public final boolean authenticate(final Response response) {
        boolean authPossible = hasCredentials() && credentials.isComplete();
        if (!authPossible) {
            return false;
        }
        final String authorization = HttpAuthenticator.createAuthorization(credentials,
                response.getHeader("WWW-Authenticate"), uri, method);
        if (authorization == null) {
            return false;
        }
        super.setHeader("Authorization", authorization);
        return true;
    }

    public final void setConnection(final String value) {
        super.setConnection(value);
    }

    public final Object clone() {
        return (Request) super.duplicate();
    }

    public final void setContentType(final String value) {
        super.setContentType(value);
    }

    public final void setContentLength(final String value) {
        super.setContentLength(value);
    }

    /**
     * Only the method is kept; a line with fewer than three space-separated parts, such as "GET
     * /", leaves it unchanged.
     */
    protected final void parseStatusLine(final String statusLine) {
        final String[] s = statusLine.trim().split(" ", 3);
        if (s.length < 3) {
            return;
        }
        method = s[0];
    }

    public final void setMethod(final String value) {
        method = value;
    }

    public final URI getUri() {
        return uri;
    }

    public final void setAccept(final String value) {
        super.setHeader("Accept", value);
    }

    public final boolean isHttps() {
        return ((uri.getScheme() != null) && (uri.getScheme().contains("https")));
    }

    /**
     * An existing Content-Length is kept; otherwise the body length is used, or "0" when there is
     * no body.
     */
    public final void updateContentLength() {
        if (hasContentLength()) {
            return;
        }
        final String length = ((body == null) ? "0" : String.valueOf(body.length));
        super.setContentLength(length);
    }

    public final boolean hasCredentials() {
        return (credentials != null);
    }

    public final boolean hasAuthorization() {
        return (getHeader("Authorization") != null);
    }

    public final byte[] toBytes() {
        // Without a set method, GET is used.
        String meth = ((method != null) ? method : "GET");
        // A URI with no path asks for the root.
        final String resource = uri.getPath().isEmpty() ? "/" : uri.getPath();
        final String query = uri.getQuery();
        final String fragment = uri.getFragment();
        final StringBuilder fullLoc = new StringBuilder(resource);
        if (query != null) {
            fullLoc.append("?").append(query);
        }
        if (fragment != null) {
            fullLoc.append("#").append(fragment);
        }
        final String req = String.format("%s %s %s\r\n", meth, fullLoc.toString(), "HTTP/1.1");
        final String headers = headerLines();
        final StringBuilder sb = new StringBuilder(req);
        sb.append(headers);
        sb.append("\r\n");
        final ByteSequence ret = new ByteSequence();
        ret.append(sb.toString().getBytes());
        // A null body appends nothing, so the output ends at the blank line.
        ret.append(body);
        return ret.toByteArray();
    }

    public final Request copyRequest() {
        return ((Request) super.duplicate());
    }

    public final String toString() {
        return new String(toBytes());
    }

    public Request(final URI uri) {
        super();
        if (uri == null) {
            throw new IllegalArgumentException();
        }
        this.uri = uri;
        // A URI without a host gives a null value, which addHeader ignores, so no Host header is
        // set.
        super.setHeader("Host", this.uri.getHost());
    }
}
