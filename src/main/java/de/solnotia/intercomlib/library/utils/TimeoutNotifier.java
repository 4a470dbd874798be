/*
 * Connect listener that wakes TimeoutThread's timed wait on the shared lock as soon as
 * ConnectThread reports success, so the timeout does not run out in full.
 */
package de.solnotia.intercomlib.library.utils;

final class TimeoutNotifier implements ConnectListener
{
	final Object lock;

	final TimeoutThread owner;

	TimeoutNotifier(TimeoutThread tt1, Object o1)
	{
		this.owner = tt1;
		this.lock = o1;
	}

	@Override
	public final void onConnected()
	{
		String tag = this.owner.tag;

		// notify must hold the lock's monitor, or it throws IllegalMonitorStateException. Only one
		// thread waits, so notify is enough.
		synchronized (this.lock)
		{
			this.lock.notify();
		}
	}
}
