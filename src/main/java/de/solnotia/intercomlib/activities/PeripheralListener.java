/*
 * Handles peripheral fragment events for DeviceConfigFragment, keeping owner.deviceList current
 * and choosing the next screen. reloadOnChange is fixed at construction. It decides whether a save
 * also resets the container, and it is passed as the final flag when a single config opens
 * directly. Registration hands the schedule to onScheduleAction with a CredentialsSaveCallback
 * that finishes it.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.fragments.admin.peripheral.PeripheralActionListener;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;

import java.util.List;

final class PeripheralListener implements PeripheralActionListener {
    final DeviceConfigFragment owner;
    final boolean reloadOnChange;

    PeripheralListener(DeviceConfigFragment o, boolean z) {
        owner = o;
        reloadOnChange = z;
    }

    @Override
    public final void onRegistered(ActionSchedule schedule, String peripheralId, String model, String result) {
        owner.onScheduleAction(schedule, peripheralId, model, result, new CredentialsSaveCallback(this, schedule));
    }

    @Override
    public final void onPeripheralSaved(Peripheral peripheral) {
        // Upsert by equality: a peripheral not yet listed (index -1) is appended, and an equal one
        // is replaced in place.
        int position = owner.deviceList.indexOf(peripheral);
        if (position < 0) {
            owner.deviceList.add(peripheral);
        } else {
            owner.deviceList.set(position, peripheral);
        }

        // The list is updated either way, but refreshing and resetting happen only when the list
        // fragment exists.
        if (owner.peripheralListFragment != null) {
            owner.peripheralListFragment.refreshList();
            if (reloadOnChange) {
                owner.resetContainer();
                // resetContainer is called three times in succession here.
                owner.resetContainer();
                owner.resetContainer();
            }
        }
    }

    @Override
    public final void onPeripheralError(Peripheral peripheral, Peripheral2 config) {
        owner.showConfigureDetail(peripheral, config, false);
    }

    @Override
    public final void onPeripheralsUpdated(Peripheral peripheral, List configs) {
        // Exactly one config opens its detail directly; zero or several go to the selection
        // screen.
        if (configs.size() == 1) {
            owner.showConfigureDetail(peripheral, (Peripheral2) configs.get(0), reloadOnChange);
        } else {
            owner.showPeripheralSelection(peripheral, configs);
        }
    }

    @Override
    public final void onPeripheralDeleted(Peripheral peripheral) {
        owner.deviceList.remove(peripheral);
        owner.peripheralListFragment.refreshList();
        owner.resetContainer();
    }
}
