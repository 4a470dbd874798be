/*
 * Carries the outcome of one SaveDeviceTask run: the task, whether it succeeded and any exception
 * caught.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

final class SaveResult {
    Exception error;
    final SaveDeviceTask owner;
    boolean success;

    public SaveResult(SaveDeviceTask saveDeviceTask, boolean bool, Exception exception) {
        owner = saveDeviceTask;
        success = bool;
        error = exception;
    }
}
