/*
 * Called by ConnectThread once a connection has returned a response code. TimeoutNotifier
 * implements it.
 */
package de.solnotia.intercomlib.library.utils;

interface ConnectListener
{
	void onConnected();
}
