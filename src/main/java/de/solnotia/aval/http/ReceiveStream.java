/*
 * Wraps the socket input that is given to an InputStreamHandler and forwards every call to it. The
 * read methods and available first check a closed flag and throw InterruptedIOException when it is
 * set; the receive thread treats that exception as a normal end of the handler.
 */
package de.solnotia.aval.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReceiveStream extends InputStream {

	private InputStream stream = null;
    /**
     * Checked before each read and before available; once true, those calls throw instead of
     * touching the socket.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);

    public ReceiveStream( InputStream stream) {
    	this.stream = stream;
    }

    private void checkInterrupted() throws InterruptedIOException {
        if (closed.get()) {
           throw new InterruptedIOException();
        }
    }

    @Override
	public final int available() throws IOException {
        checkInterrupted();

        return stream.available();
    }

    /**
     * Closes the socket's own input stream, and for a Socket that closes the whole socket, not
     * just this wrapper.
     */
    @Override
	public final void close() throws IOException {
        stream.close();
    }

    @Override
	public final void mark( int readlimit) {
        stream.mark(readlimit);
    }

    @Override
	public final boolean markSupported() {
        return stream.markSupported();
    }

    @Override
	public final int read() throws IOException {
        checkInterrupted();
        return stream.read();
    }

    @Override
	public final int read( byte[] buffer) throws IOException {
        checkInterrupted();
        return stream.read(buffer);
    }

    @Override
	public final int read( byte[] buffer, int byteOffset, int byteCount) throws IOException {
        checkInterrupted();
        return stream.read(buffer, byteOffset, byteCount);
    }

    @Override
	public final synchronized void reset() throws IOException {
        stream.reset();
    }

    /**
     * skip bypasses the closed check, unlike the read methods.
     */
    @Override
	public final long skip( long byteCount) throws IOException {
        return stream.skip(byteCount);
    }
}
