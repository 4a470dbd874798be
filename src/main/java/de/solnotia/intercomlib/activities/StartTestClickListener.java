/*
 * Start button handler of the diagnostics screen; it only opens the confirmation dialog, whose
 * buttons decide what runs.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class StartTestClickListener implements View.OnClickListener
{

    final NetworkDiagnosticsFragment fragment;

    StartTestClickListener(NetworkDiagnosticsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.showConfirmDialog();
    }
}
