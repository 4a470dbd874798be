/*
 * Positive button of the device selection dialog; it starts the device test chain for the devices
 * the dialog was built with, beginning with the download test on the first.
 */
package de.solnotia.intercomlib.activities;

import android.content.DialogInterface;

import java.util.List;

import de.solnotia.intercomlib.models.Intercom;

final class UploadDialogClickListener implements DialogInterface.OnClickListener
{

    final NetworkDiagnosticsFragment fragment;

    final List<Intercom> devices;

    UploadDialogClickListener(NetworkDiagnosticsFragment fragment, final List<Intercom> devices)
    {
        this.fragment = fragment;
        this.devices = devices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.startDeviceTests(this.devices);
    }
}
