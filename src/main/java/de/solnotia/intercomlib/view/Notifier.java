/*
 * Declares a callback that is told some data has changed.
 */
package de.solnotia.intercomlib.view;

public interface Notifier {
    void notifyChanged();
}
