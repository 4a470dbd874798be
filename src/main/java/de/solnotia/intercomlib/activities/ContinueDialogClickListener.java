/*
 * Negative button of the device selection dialog; instead of running device tests it may reset the
 * fragment's container.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import java.util.List;

import de.solnotia.intercomlib.models.Intercom;

final class ContinueDialogClickListener implements DialogInterface.OnClickListener
{

    final NetworkDiagnosticsFragment fragment;

    final List<Intercom> devices;

    ContinueDialogClickListener(final NetworkDiagnosticsFragment fragment, final List<Intercom> devices)
    {
        this.fragment = fragment;
        this.devices = devices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The container is reset only when more than one device was offered; with one device the
        // dialog just closes.
        if (this.devices != null && this.devices.size() > 1) {
            this.fragment.resetContainer();
        }
    }
}
