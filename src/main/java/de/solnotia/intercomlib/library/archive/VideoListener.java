package de.solnotia.intercomlib.library.archive;

/**
 * Receives the complete body of a downloaded recording as bytes, on the main thread.
 */
public interface VideoListener extends ClientListener {
    void onVideo(byte[] video);
}
