/*
 * Receives an integer task result; ValidateFavoriteTask passes -1 when removal failed.
 */
package de.solnotia.intercomlib.fragments.admin;

public interface ResultCallback {
    void onResult(int result);
}
