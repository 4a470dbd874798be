/*
 * Receives the add screen's events: the submit tap, and the scanned peripheral after a successful
 * connect.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.add;

import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

public interface PeripheralAddCallback {
   void onConfirm();

   void onPeripheralReady(Peripheral peripheral);
}
