/*
 * No-argument step that ConnectStep and KeycodeStep implement for loadKeycodes to run.
 */
package de.solnotia.intercomlib.activities;

public interface ActionCallback {
    void execute();
}
