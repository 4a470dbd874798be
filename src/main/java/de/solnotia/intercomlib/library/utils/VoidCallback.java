/*
 * Callback with a single method, execute, that takes no arguments and returns nothing.
 */
package de.solnotia.intercomlib.library.utils;

public interface VoidCallback
{
    public abstract void execute();
}
