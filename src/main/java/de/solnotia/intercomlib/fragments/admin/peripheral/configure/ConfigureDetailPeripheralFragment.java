/*
 * Admin screen for editing one peripheral's config, also extended for specific peripheral types.
 * setPeripheral must run before the view is created, because onCreateView reads readOnly and
 * getTitle reads the peripheral. The test button opens a confirmation dialog that leads to
 * SaveDetailTask. The apply button calls flushPending, which runs ApplyDetailTask. Both tasks
 * report to the callback given through setCallback.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral2;

public class ConfigureDetailPeripheralFragment extends AdminFragment {
    protected LinearLayout container8;
    protected Button testButton;

    protected PeripheralSettingsCallback callback;
    protected Peripheral peripheral;
    protected Peripheral2 peripheralConfig;
    protected boolean readOnly;

    public final void setCallback(PeripheralSettingsCallback _callback) {
        this.callback = _callback;
    }

    public final void setPeripheral(Peripheral peripheral, Peripheral2 peripheralConfig, boolean readOnly) {
        this.peripheral = peripheral;
        this.readOnly = readOnly;
        // The fragment keeps the result of Peripheral2.copyOf, and that object is the one the
        // listeners edit and the tasks send.
        this.peripheralConfig = Peripheral2.copyOf(peripheralConfig);
    }

    @Override
    public String getTitle() {
        return this.peripheral.getDisplayName();
    }

    @Override
    public final void onShow() {
        super.onShow();
        showLoading(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.configure_detail_peripheral);
        super.onCreateView(inflater, container, savedInstanceState);
        this.container8 = (LinearLayout) this.findViewSafe(R.id.container);
        // Clears any views already in the container before the screen is filled.
        this.container8.removeAllViews();
        this.testButton = (Button) this.findViewSafe(R.id.test_button);
        Button applyButton = (Button) this.findViewSafe(R.id.apply_button);
        // In read-only mode the test button is hidden and gets no listener; otherwise it opens the
        // confirmation dialog.
        if (this.readOnly) {
            this.testButton.setVisibility(View.GONE);
        } else {
            this.testButton.setOnClickListener(new ApplyConfirmDialogClickListener(this));
        }
        // The apply button is always given its listener, even when it is hidden for the primary
        // brand just below.
        applyButton.setOnClickListener(new ApplyClickListener(this));

        if (IntercomUtils.isPrimaryBrandNow())
            applyButton.setVisibility(View.GONE);

        return this.view;
    }

    @Override
    public void flushPending() {
        // Overrides the base flush so that the config is sent first; the base flush runs only
        // after ApplyDetailTask sees an OK status.
        new ApplyDetailTask(this).execute(new Void[0]);
    }

    // Lets ApplyDetailTask run the base class's flushPending after a successful apply
    void superFlushPending() {
        super.flushPending();
    }
}
