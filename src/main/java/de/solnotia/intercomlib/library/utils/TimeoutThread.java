package de.solnotia.intercomlib.library.utils;

import java.io.IOException;
import java.net.HttpURLConnection;

public class TimeoutThread extends Thread
{
	final String tag = TimeoutThread.class.getName();

	private int timeoutMillis;
	private long startTime;
	private HttpURLConnection connection;
	private String threadName;

	private ConnectThread connectThread;

	/** Set by run() once the connect wait has ended, so a late getConnection does not wait. */
	private boolean finished;

	public TimeoutThread(HttpURLConnection connection, int timeoutMillis, String connectionName)
	{
		super("TimeoutThread[" + connectionName + "]");
		this.connection = connection;
		this.threadName = connectionName;
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Blocks until run() has ended the connect wait and set finished; when that already happened,
	 * it returns at once.
	 */
	public final HttpURLConnection getConnection() throws IOException
	{
		synchronized (this)
		{
			try
			{
				while (!finished) wait();
				notifyAll();

				// The connection is returned only if ConnectThread set its flag. Otherwise the
				// code falls through to the timeout path.
				if (connectThread.connected)
				{
					return connectThread.connection;
				}
			}
			catch (InterruptedException e)
			{
				String message = e.getMessage();
			}
		}

		if (connectThread != null)
		{
			connectThread.interrupt();
		}

		// Interrupting does not stop blocking I/O. Disconnecting the shared connection is what
		// makes the pending request fail.
		connection.disconnect();

		throw new IOException("Timeout exception");
	}

	@Override
	public void run()
	{
		this.startTime = System.currentTimeMillis();

		Object lock = new Object();

		this.connectThread = new ConnectThread(this, this.connection, this.threadName, new TimeoutNotifier(this, lock));
		this.connectThread.start();
		try
		{
			synchronized (lock)
			{
				// A timeout of 0 waits with no limit. TimeoutNotifier ends the wait early on
				// success; a connection that finished before this wait starts skips it.
				if (!this.connectThread.connected) lock.wait(this.timeoutMillis);
			}
		}
		catch (InterruptedException localInterruptedException)
		{
		}

		StringBuilder logMsg = new StringBuilder().append("TimeoutThread finish waiting. time waiting was: ").append(System.currentTimeMillis() - this.startTime);

		synchronized (this)
		{
			// Wakes getConnection, which checks the flag if it starts waiting later.
			finished = true;
			notifyAll();
		}
	}
}
