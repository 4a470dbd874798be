/*
 * Negative button of the start-test confirmation dialog; runs startTest(false), which shows a
 * progress dialog and starts the speed test without device tests.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class SkipDialogClickListener implements DialogInterface.OnClickListener
{
    final NetworkDiagnosticsFragment fragment;

    SkipDialogClickListener(NetworkDiagnosticsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.startTest(false);
    }
}
