/*
 * Wraps the socket output given to an OutputStreamHandler. Once interrupt is called, every write
 * throws InterruptedIOException, while flush and close still pass through. The receive thread
 * calls interrupt when it starts reading a response.
 */
package de.solnotia.aval.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SendStream extends OutputStream {

	private OutputStream stream = null;
    /**
     * Set once and never cleared, so a stream that has been interrupted stays unusable for writes.
     */
    private AtomicBoolean interrupted = new AtomicBoolean(false);

    public SendStream( OutputStream stream) {
        this.stream = stream;
    }

    private void checkInterrupted() throws InterruptedIOException {
        if (interrupted.get()) {
           throw new InterruptedIOException();
        }
    }

    public final void interrupt() {
        interrupted.set(true);
    }

    @Override
	public final void close() throws IOException {
        // Closes the socket's output stream, and for a Socket that closes the socket as well.
        stream.close();
    }

    @Override
	public final void flush() throws IOException {
        stream.flush();
    }

    @Override
	public final void write( int oneByte) throws IOException {
        checkInterrupted();
        stream.write(oneByte);
    }

    @Override
	public final void write( byte[] buffer) throws IOException {
        checkInterrupted();
        stream.write(buffer);
    }

    @Override
	public final void write( byte[] buffer, int offset, int count) throws IOException {
        checkInterrupted();
        stream.write(buffer,offset, count);
    }
}
