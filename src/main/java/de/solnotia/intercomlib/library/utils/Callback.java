/*
 * A one-method hook that signals some work has finished, with no result passed.
 */
package de.solnotia.intercomlib.library.utils;

public interface Callback
{
	void onDone();
}
