/*
 * Declares a no-argument callback whose call method returns nothing.
 */
package de.solnotia.intercomlib.view;

public interface Callback {
    void call();
}
