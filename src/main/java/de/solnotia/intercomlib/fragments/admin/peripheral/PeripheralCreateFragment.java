/*
 * Create variant of the peripheral screen: it clears the name, defaults to the create layout,
 * turns on push re-registration and wires the create button to flushPending. Its save adds the
 * peripheral on the server. On OK, it reloads the peripheral list and swaps the working copy for
 * the server's matching entry.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralResponse;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

import java.io.IOException;

public class PeripheralCreateFragment extends PeripheralBaseFragment {
    protected LinearLayout createContainer;

    @Override
    public final void onShow() {
        super.onShow();
        showLoading(true);
    }

    @Override
    protected final PeripheralStatus performSave() throws IOException {
        PeripheralStatus status = this.store.addPeripheral(this.mainActivity.getIntercom(), getActivity(), this.peripheral);
        if (status == PeripheralStatus.OK) {
            ServerProxy serverProxy = this.store;
            Peripheral created = this.peripheral;
            // indexOf relies on Peripheral equality; when no match is found it returns -1, and the
            // locally built object is kept.
            PeripheralResponse response = serverProxy.getPeripherals(this.mainActivity.getIntercom(), getActivity(), (String) null);
            int index = response.getPrimaryItems().indexOf(created);
            this.peripheral = index >= 0 ? (Peripheral) response.getPrimaryItems().get(index) : created;
        }
        return status;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Cleared before the base view copies it into the field, so the field starts empty;
        // because empty is not null, the name row stays visible and hasDeviceKey becomes true.
        this.peripheral.setName("");
        if (this.layoutId == -1) {
            this.layoutId = R.layout.fragmentPeripheralCreate;
        }
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.createContainer = (LinearLayout) findViewSafe(R.id.peripheralCreateContainer);
        // Set after the base view is built; refreshPushRegistrations reads it later, once a save
        // has a status.
        this.pushRegistrationEnabled = true;
        Button createButton = (Button) findViewSafe(R.id.peripheralCreateButton);
        createButton.setOnClickListener(new CreateClickListener(this));
        // When the primary brand is active, the create button is hidden.
        if (IntercomUtils.isPrimaryBrandNow()) {
            createButton.setVisibility(View.GONE);
        }
        return this.view;
    }
}
