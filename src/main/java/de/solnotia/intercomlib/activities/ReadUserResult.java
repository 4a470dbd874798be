/*
 * Carries the background outcome of ReadUserTask, a success flag plus any caught exception, to
 * onPostExecute.
 */
package de.solnotia.intercomlib.activities;

final class ReadUserResult {
    boolean success;
    Exception error;
    final ReadUserTask owner;

    public ReadUserResult(ReadUserTask owner, boolean success, Exception error) {
        this.owner = owner;
        this.success = success;
        this.error = error;
    }
}
