/*
 * Reports to the caller whether a keycode task ended with OK, for callers that handle the outcome
 * themselves.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

public interface ResultCallback {
	void onResult(boolean ok);
}
