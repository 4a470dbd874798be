/*
 * Positive button of the start-test confirmation dialog; it runs the diagnostics with device tests
 * included, through startTest(true).
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

final class ConfirmDialogClickListener2 implements DialogInterface.OnClickListener
{

    final NetworkDiagnosticsFragment fragment;

    ConfirmDialogClickListener2(NetworkDiagnosticsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.startTest(true);
    }
}
