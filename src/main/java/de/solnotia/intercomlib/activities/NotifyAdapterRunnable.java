/*
 * Notifies the list fragment's adapter of changed data. ScrollPreserveRunnable posts it to the UI
 * thread after recomputing the item icons.
 */
package de.solnotia.intercomlib.activities;

final class NotifyAdapterRunnable
	implements Runnable
{

	NotifyAdapterRunnable(ScrollPreserveRunnable scrollpreserverunnable)
	{
		owner = scrollpreserverunnable;
	}

	@Override
	public final void run()
	{
		owner.owner.adapter.notifyDataSetChanged();
	}

	final ScrollPreserveRunnable owner;
}
