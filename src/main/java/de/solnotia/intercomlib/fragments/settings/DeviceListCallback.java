/*
 * Callback interface through which InputConfirmClickListener delivers the checked intercoms in the
 * dialog's list order.
 */
package de.solnotia.intercomlib.fragments.settings;

import java.util.List;

import de.solnotia.intercomlib.models.Intercom;

/**
 * Receives the intercoms picked in an InputDialogFragment; the list is empty when none was picked.
 */
public interface DeviceListCallback {
    void onDevicesSelected(List<Intercom> devices);
}
