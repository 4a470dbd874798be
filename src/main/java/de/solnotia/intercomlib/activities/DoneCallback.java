/*
 * No-argument hook that LoadPeripheralsTask runs last in onPostExecute when one was set.
 */
package de.solnotia.intercomlib.activities;

public interface DoneCallback {
    void run();
}
