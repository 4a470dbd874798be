/*
 * Runs the blocking connect for a TimeoutThread on its own thread. getResponseCode performs the
 * connect and request, then the connected flag is set and the listener is notified, so the waiting
 * TimeoutThread can stop early. On IOException the flag stays false and the listener is not
 * called, which the owner reads as failure.
 */
package de.solnotia.intercomlib.library.utils;

import java.io.IOException;
import java.net.HttpURLConnection;

final class ConnectThread extends Thread
{
	final TimeoutThread owner;
	HttpURLConnection connection;
	ConnectListener listener;
	/**
	 * Read by TimeoutThread after its wait. It is true only once getResponseCode has returned.
	 */
	boolean connected = false;

	public ConnectThread(TimeoutThread tt1, HttpURLConnection connection, String connectionName, ConnectListener connectListener)
	{
		super("ConnectThread[" + connectionName + "]");
		this.owner = tt1;
		this.connection = connection;
		this.listener = connectListener;
	}

	@Override
	public final void run()
	{
		long startTime = System.currentTimeMillis();
		try
		{
			String tag = this.owner.tag;

			this.connection.getResponseCode();

			// Set before the listener call, so the woken TimeoutThread already sees success when
			// it checks the flag.
			this.connected = true;

			String tag2 = this.owner.tag;

			if (this.listener != null) this.listener.onConnected();
		}
		catch (IOException e)
		{
			String tag3 = this.owner.tag;
			StringBuilder logMsg = new StringBuilder()
					.append("ConnectThread. Connection timed out after ")
					.append(System.currentTimeMillis() - startTime)
					.append(". Exception: ")
					.append(e.getMessage());

			return;
		}
		finally {
			String tag4 = this.owner.tag;
		}
	}
}
