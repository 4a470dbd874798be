/*
 * Receives frame data through submitJpeg and reports a count through getCount, which reset()
 * restarts.
 */
package de.solnotia.aval;

public interface JpegSource {

    public void reset();
    public void submitJpeg(byte[] frameData);
    public int getCount();

}
