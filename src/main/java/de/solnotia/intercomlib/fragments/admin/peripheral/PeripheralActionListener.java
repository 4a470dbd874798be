/*
 * Callback interface that a peripheral screen's host registers through setListener to hear about
 * updated lists, deletion, registration with an action schedule, errors and completed saves.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;

import java.util.List;

public interface PeripheralActionListener {
    void onPeripheralsUpdated(Peripheral peripheral, List list);

    void onPeripheralDeleted(Peripheral peripheral);

    void onRegistered(ActionSchedule actionSchedule, String first, String second, String third);

    void onPeripheralError(Peripheral peripheral, Peripheral2 error);

    void onPeripheralSaved(Peripheral peripheral);
}
