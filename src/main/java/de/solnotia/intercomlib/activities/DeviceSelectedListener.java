/*
 * Opens a ViewPagerFragment when a device is picked in the add-device list. The device's wifi
 * support URLs, images and texts go into an Intent as three string arrays under the keys url, img
 * and text. The pager is then pushed onto the settings stack that owns the add-device listener.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;

import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.fragments.ItemChosenListener;
import de.solnotia.intercomlib.models.device.Device;

final class DeviceSelectedListener implements ItemChosenListener {
    final AddDeviceClickListener addDeviceListener;

    DeviceSelectedListener(AddDeviceClickListener addDeviceClickListener) {
        this.addDeviceListener = addDeviceClickListener;
    }

    @Override
    public final void onItemChosen(LabeledItem item) {
        ViewPagerFragment pager = new ViewPagerFragment();
        Intent intent = new Intent();
        // AddDeviceClickListener fills the chooser only with Device objects, so this cast holds
        // for items coming from that list.
        Device device = (Device) item;
        String[] urls = (String[]) device.getWifiSupportUrls().toArray(new String[device.getWifiSupportUrls().size()]);
        intent.putExtra("url", urls);
        String[] images = (String[]) device.getWifiSupportImages().toArray(new String[device.getWifiSupportImages().size()]);
        intent.putExtra("img", images);
        String[] texts = (String[]) device.getWifiSupportTexts().toArray(new String[device.getWifiSupportTexts().size()]);
        intent.putExtra("text", texts);
        pager.setIntent(intent);
        addDeviceListener.settings.pushFragment(pager);
    }
}
