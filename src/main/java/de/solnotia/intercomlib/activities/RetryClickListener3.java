/*
 * Retry button handler of the diagnostics screen; it starts the local speed test, which runs
 * without device tests.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class RetryClickListener3 implements View.OnClickListener
{

    final NetworkDiagnosticsFragment fragment;

    RetryClickListener3(NetworkDiagnosticsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.startLocalSpeedTest();
    }
}
