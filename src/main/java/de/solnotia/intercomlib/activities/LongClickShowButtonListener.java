/*
 * Makes the diagnostics retry button visible on a long press of the logo, returning true so the
 * press is consumed.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

final class LongClickShowButtonListener implements View.OnLongClickListener
{

    final NetworkDiagnosticsFragment fragment;

    LongClickShowButtonListener(NetworkDiagnosticsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        this.fragment.retryButton.setVisibility(View.VISIBLE);
        return true;
    }
}
