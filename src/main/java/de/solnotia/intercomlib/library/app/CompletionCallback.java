/*
 * Single no-argument callback for signalling that an operation has completed.
 */
package de.solnotia.intercomlib.library.app;

public interface CompletionCallback {

    public void onComplete();

}
