/*
 * Runs on a plain background thread, waits one second, then posts a SearchRefreshRunnable to the
 * search fragment's view so that the refresh runs on the UI thread.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

final class DelayedRefreshRunnable implements Runnable
{
    DelayedRefreshRunnable(final PendingDeleteCallback callback)
    {
        this.callback = callback;
    }

    @Override public final void run()
    {
        try
        {
            Thread.sleep(1000);
        }
        catch(InterruptedException pax)
        {
            pax.printStackTrace();
        }
        this.callback.swipeListener.fragment.view.post(new SearchRefreshRunnable(this));
    }

    final PendingDeleteCallback callback;
}
