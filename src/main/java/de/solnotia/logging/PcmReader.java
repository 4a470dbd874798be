/*
 * Wraps a response body's stream as a DataInputStream and adds no behaviour beyond the inherited
 * reads.
 */
package de.solnotia.logging;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads a response body as raw bytes, exact-length blocks or CRLF-terminated text lines (as the
 * multipart headers of an MJPEG stream come).
 */
public class PcmReader extends DataInputStream {

    public PcmReader(InputStream in) {
        super(in);
    }
}
