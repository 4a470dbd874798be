/*
 * Shows one discovered device with a button that starts the reset request. setDevice must be
 * called before the view is created, because onCreateView reads the device address. The click
 * listener hands the fragment to RegisterTask, which reads the same device. Depending on an
 * Intercom check of the address, the detail text is swapped for an alternative string.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.models.DeviceItem;
import de.solnotia.intercomlib.models.Intercom;

public final class DeviceDetailFragment extends BaseFragment2 {
    DeviceItem device;
    private Button button;

    public final void setDevice(DeviceItem deviceItem) {
        this.device = deviceItem;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_device_detail);
        super.onCreateView(inflater, container, savedInstanceState);
        this.button = (Button) findViewSafe(R.id.device_detail_button);
        // Every click starts a new RegisterTask, and nothing here stops a second tap.
        this.button.setOnClickListener(new RegisterClickListener(this));
        // When the Intercom check on the address returns false, the layout's default text is
        // replaced.
        if (!Intercom.isNotDoorBirdD30(this.device.getAddress())) {
            ((TextView) findViewSafe(R.id.device_detail_text)).setText(R.string.device_detail_alternative);
        }
        return this.view;
    }
}
