/*
 * Callback contract for one switch row: the confirmed password, the main lock switch and the
 * secondary switch.
 */
package de.solnotia.intercomlib.fragments.settings;

public interface RelayChangeListener {

    void onNameChanged(String name);

    void onEnabledChanged(boolean enable);

    void onSecondaryChanged(boolean enable);
}
