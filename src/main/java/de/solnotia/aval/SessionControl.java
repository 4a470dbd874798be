/*
 * Controls for a running session: read its buffer level, stop it, or drain it.
 */
package de.solnotia.aval;

public interface SessionControl {

    public int getBufferLevel();
    public void stop();
    public void drain();

}
