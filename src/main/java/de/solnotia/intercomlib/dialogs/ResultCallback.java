/*
 * Outcome of the auth dialog: authentication succeeded or the user cancelled.
 */
package de.solnotia.intercomlib.dialogs;

public interface ResultCallback {

    void onSuccess();

    void onCancel();
}
