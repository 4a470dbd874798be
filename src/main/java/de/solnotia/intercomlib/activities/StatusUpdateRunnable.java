/*
 * The periodic task that the fragment's scheduled executor runs: first after 2 s, then every 5 s.
 * It names the worker thread and, unless the fragment is paused, posts a ScrollPreserveRunnable to
 * the UI handler.
 */
package de.solnotia.intercomlib.activities;

final class StatusUpdateRunnable
	implements Runnable
{

	StatusUpdateRunnable(IntercomListFragment intercomlistfragment)
	{
		owner = intercomlistfragment;
	}

	@Override
	public final void run()
	{
		Thread.currentThread().setName("StatusUpdater");
		// The list is refreshed through the handler, so the views are touched on the thread that
		// created the handler and never on the executor thread.
		if(!owner.paused)
			owner.handler.post(new ScrollPreserveRunnable(owner));
	}

	final IntercomListFragment owner;
}
