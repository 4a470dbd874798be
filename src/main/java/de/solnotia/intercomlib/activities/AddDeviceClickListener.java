/*
 * Builds the add-device chooser when its view is clicked. It gathers one instance of each fixed
 * device model plus every peripheral type, drops those that report themselves disabled, and pushes
 * an ItemListFragment onto the settings stack. Each enabled device loads its wifi support pages
 * before the list is shown, so the DeviceSelectedListener given to the chooser can read them when
 * an item is picked.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.ItemChosenListener;
import de.solnotia.intercomlib.fragments.ItemListFragment;
import de.solnotia.intercomlib.models.device.DeviceBirdGuard;
import de.solnotia.intercomlib.models.device.DeviceDoorBird10x;
import de.solnotia.intercomlib.models.device.DeviceDoorBird20x;
import de.solnotia.intercomlib.models.device.DeviceDoorBird21x;
import de.solnotia.intercomlib.models.device.DeviceDoorBird30x;
import de.solnotia.intercomlib.models.device.Device;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;

import java.util.ArrayList;
import java.util.List;

final class AddDeviceClickListener implements View.OnClickListener {
    final SettingsFragment settings;

    AddDeviceClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        ItemListFragment fragment = new ItemListFragment();
        ItemChosenListener listener = new DeviceSelectedListener(this);
        List<Device> devices = new ArrayList<>();
        devices.add(new DeviceDoorBird10x());
        devices.add(new DeviceDoorBird20x());
        devices.add(new DeviceDoorBird21x());
        devices.add(new DeviceDoorBird30x());
        devices.add(new DeviceBirdGuard());
        devices.addAll(Peripheral.listAllTypes());
        List<Device> disabledDevices = new ArrayList<>();
        for (Device device : devices) {
            if (device.isEnabled()) {
                // Loaded here because DeviceSelectedListener later reads each device's wifi
                // support URLs, images and texts.
                device.loadWifiSupportPages();
            } else {
                disabledDevices.add(device);
            }
        }
        // Removal waits until after the loop, because removing from devices while iterating over
        // it would throw ConcurrentModificationException.
        devices.removeAll(disabledDevices);
        fragment.setSource(listener, devices);
        settings.pushFragment(fragment);
    }
}
