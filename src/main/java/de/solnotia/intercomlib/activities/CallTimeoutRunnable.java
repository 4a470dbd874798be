/*
 * Finishes the call notification activity, reached through the repeater's listener, when the
 * runnable is run.
 */
package de.solnotia.intercomlib.activities;

final class CallTimeoutRunnable implements Runnable
{

    final RingtoneRepeater repeater;

    CallTimeoutRunnable(final RingtoneRepeater repeater)
    {
        this.repeater = repeater;
    }

    @Override
    public final void run()
    {
        this.repeater.listener.activity.finish();
    }

}
