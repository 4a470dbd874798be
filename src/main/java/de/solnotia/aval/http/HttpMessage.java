/*
 * Collects the bytes of an HTTP message and parses its header block once the blank line that ends
 * it arrives. feed appends one byte at a time; when the buffer ends with CRLF CRLF, the text
 * before the first such blank line is split into lines, the first goes to the subclass's
 * parseStatusLine and the rest become headers. Headers are stored as lists of values keyed
 * case-insensitively, so a name may carry several values, and getHeader returns only the first.
 */
package de.solnotia.aval.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class HttpMessage implements Cloneable {    
    private static final String EMPTY_STRING = "";
    
    private ByteSequence buffer = new ByteSequence();
    private CaseInsensitiveMap headers = new CaseInsensitiveMap();

    protected HttpMessage() {
    }

    protected abstract void parseStatusLine(final String statusLine);

    protected final ByteSequence getBuffer() {
        return buffer;
    }

    public final String getHeader(final String key) {
        final List values = getHeaderValues(key);
        if ((values == null) || (values.size() == 0)) {
            return null;
        }
        return (String) values.get(0);
    }

    protected void setHeader(final String key, final String value) {
        addHeader(key, value, true);
    }

    protected void append(final byte[] bytes) throws HttpException {
        buffer.append(bytes);
    }

    /**
     * Headers are cleared before parsing because a later byte that again leaves the buffer ending
     * in a blank line reparses the whole block from the start.
     */
    public boolean feed(final byte b) throws HttpException {
        buffer.append(b);
        final boolean isComplete = buffer.endsWith(ByteSequence.EMPTY);
        if (isComplete) {
            headers.clear();            
            final IntPair region = buffer.find(ByteSequence.EMPTY);
            final List lines = buffer.slice(IntPair.of(0, region.first)).split(ByteSequence.CRLF);
            final ByteSequence statusLine = (ByteSequence) lines.get(0);
            parseStatusLine(new String(statusLine.toByteArray()));
            lines.remove(0);
            for (Object line1 : lines) {
                // The split keeps every colon after the first in the value, so "Host: a:80" gives
                // name "Host" and value "a:80"; lines with no colon are skipped and spaces inside
                // names are removed.
                String[] parts = new String(((ByteSequence) line1).toByteArray()).split(Pattern.quote(":"), 2);
                if (parts.length >= 2) {
                    addHeader(parts[0].trim().replaceAll(" ", EMPTY_STRING), parts[1].trim(), false);
                }
            }
        }
        return isComplete;
    }

    /**
     * A null value adds nothing. Replacement clears the existing list in place before adding, so
     * setHeader leaves one value while repeated parsed headers accumulate.
     */
    private void addHeader(final String key, final String value, final boolean isReplacement) {
        if (value == null) {
            return;
        }
        List list = getHeaderValues(key);
        if (list == null) {
            list = new ArrayList();
        }
        if (isReplacement) {
            list.clear();
        }
        list.add(value);
        headers.putIgnoreCase(key, list);
    }

    public final List getHeaderValues(final String key) {
        return (List) headers.getIgnoreCase(key);
    }

    /**
     * The copy is shallow: its value lists are the same objects this message holds.
     */
    public final Map getHeaders() {
        return ((Map) headers.clone());
    }

    public final String getConnection() {
        return getHeader("Connection");
    }

    protected void setConnection(final String connection) {
        setHeader("Connection", connection);
    }
    
    /**
     * Delegates to duplicate so a copy gets its own buffer and header lists.
     */
    protected Object clone() {
        return duplicate();
    }

    public final String getTransferEncoding() {
        return getHeader("Transfer-Encoding");
    }

    protected void setContentType(final String contentType) {
        setHeader("Content-Type", contentType);
    }

    protected void setContentLength(final String contentLength) {
        setHeader("Content-Length", contentLength);
    }

    public final boolean hasContentLength() {
        return (getHeader("Content-Length") != null);
    }

    public final String getContentLength() {
        return getHeader("Content-Length");
    }
    
    protected HttpMessage duplicate() {
        try {
            final HttpMessage copy = (HttpMessage) super.clone();
            // The copy gets its own buffer and header lists, so changing it leaves this message
            // as it is.
            copy.buffer = new ByteSequence();
            copy.buffer.append(buffer.toByteArray());
            copy.headers = new CaseInsensitiveMap();
            for (Map.Entry e : (Iterable<Map.Entry>) headers.entrySet()) {
                copy.headers.putIgnoreCase((String) e.getKey(), new ArrayList((List) e.getValue()));
            }
            return copy;
        } catch (CloneNotSupportedException cns) {
            cns.getMessage();
            return null;
        }
    }
}
