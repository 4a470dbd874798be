/*
 * Wraps one stream and answers from it: connected means the stream reports recent data, and local
 * means its type is LAN.
 */
package de.solnotia.aval;

/**
 * The connection a combined stream currently uses: whether data arrives on it and whether it is
 * the local-network one.
 */
public final class Connection {
    private final Stream stream;

    Connection(Stream stream) {
        this.stream = stream;
    }

    public boolean isConnected() {
        return stream.isReceivedRecently();
    }

    public boolean isLocal() {
        return stream.getStreamType() == StreamType.LAN;
    }
}
