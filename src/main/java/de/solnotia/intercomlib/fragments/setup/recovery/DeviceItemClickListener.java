/*
 * Handles taps on the discovered-device list by sorting the tapped DeviceItem by its index. A
 * negative index gives a not-ready alert, and indices 0 to 103 give a not-supported dialog. An
 * index of 104 or more opens a DeviceDetailFragment on the owner's fragment stack.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.view.View;
import android.widget.AdapterView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.models.DeviceItem;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceListFragment owner;

    DeviceItemClickListener(DeviceListFragment e) {
        this.owner = e;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the owner's adapter, which DiscoveryTask replaces after each scan.
        LabeledItem item = this.owner.adapter.getItemAt(position);
        // Null rows and rows that are not a DeviceItem are ignored.
        if (item != null && (item instanceof DeviceItem)) {
            DeviceItem deviceItem = (DeviceItem) item;
            if (deviceItem.getIndex() < 0) {
                DialogUtils.showAlert(this.owner.getActivity(), this.owner.getString(R.string.device_not_ready));
            } else if (deviceItem.getIndex() < 104) {
                // The confirm dialog has no listener, so it only informs the user.
                DialogUtils.showConfirm(this.owner.getActivity(), this.owner.getString(R.string.device_not_supported_title), this.owner.getString(R.string.device_not_supported_message), null);
            } else {
                DeviceDetailFragment deviceDetailFragment = new DeviceDetailFragment();
                // Example: an index of 104 reaches this branch and opens the detail screen for
                // that device.
                deviceDetailFragment.setDevice(deviceItem);
                this.owner.pushFragment(deviceDetailFragment);
            }
        }
    }
}
