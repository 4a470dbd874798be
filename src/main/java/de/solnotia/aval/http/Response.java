/*
 * Parses an HTTP response fed in byte by byte, rejecting input whose first four bytes are not
 * "HTTP", and then exposes its status line, headers and body. It also decides from the status and
 * headers whether authentication is needed and whether the connection should close.
 */
package de.solnotia.aval.http;

import de.solnotia.logging.IntParser;

public final class Response extends HttpMessage {

    private String httpVersion;
    private int statusCode;
    private String reasonPhrase;
    private boolean prefixVerified = false;

    public final void append(final byte[] bytes) throws HttpException {
        verifyPrefix();
        super.append(bytes);
    }

    /**
     * The prefix is checked before the byte is added, so a wrong prefix is detected on the call
     * after the fourth byte arrives.
     */
    public final boolean feed(final byte b) throws HttpException {
        verifyPrefix();
        return super.feed(b);
    }

    protected final Object clone() {
        return (Response) super.duplicate();
    }

    /**
     * For "HTTP/1.1 404 Not Found" this stores version "HTTP/1.1", code 404 and reason "Not
     * Found"; the limit of three keeps spaces inside the reason.
     */
    protected final void parseStatusLine(final String statusLine) {
        final String[] s = statusLine.trim().split(" ", 3);
        if (s.length < 3) {
            return;
        }
        String httpVer = s[0];
        String reason = s[2];
        int code = IntParser.parse(s[1], 0);
        httpVersion = httpVer;
        statusCode = code;
        reasonPhrase = reason;
    }

    private void verifyPrefix() throws HttpException {
        if (prefixVerified) {
            return;
        }
        final int MIN_LEN = 4;
        if (getBuffer().size() < MIN_LEN) {
            return;
        }
        if (!getBuffer().slice(IntPair.of(0, MIN_LEN)).contains("HTTP".getBytes())) {
            throw new HttpException();
        }
        prefixVerified = true;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getReasonPhrase() {
        return reasonPhrase;
    }

    /**
     * Returns everything after the first blank line.
     */
    public final byte[] getBody() {
        final ByteSequence buf = getBuffer();
        final IntPair region = buf.find(ByteSequence.EMPTY);
        final int bodyStart = (region.first + region.second);
        final int bodyLen = buf.size() - bodyStart;
        return buf.slice(IntPair.of(bodyStart, bodyLen)).toByteArray();
    }

    public final boolean requiresAuthentication() {
        return ((getHeader("WWW-Authenticate") != null) ||
                (statusCode == 401) ||
                (statusCode == 407));
    }

    /**
     * Without a Connection header, a version of 1.0 or lower, or a missing version, which stays
     * 0.0, means close. Otherwise only the first comma-separated token is checked, so "keep-alive,
     * close" returns false.
     */
    public final boolean shouldClose() {
        double httpVer = 0.0D;
        if (httpVersion != null) {
            final String[] tok = httpVersion.split("/");
            if (tok.length >= 2) {
                httpVer = IntParser.parse(tok[1], 0.0D);
            }
        }
        if (getConnection() == null) {
            return (httpVer <= 1.0D);
        }
        final String[] tok = getConnection().split(",");
        return tok[0].contains("close");
    }

    public final String toString() {
        return getBuffer().toString();
    }
}
