package de.solnotia.intercomlib.activities;

/**
 * INPUT while waiting for the user, LOADING while a background check runs.
 */
enum ScanState {
    INPUT,
    LOADING
}
