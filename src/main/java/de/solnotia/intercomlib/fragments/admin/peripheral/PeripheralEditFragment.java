/*
 * Edit variant: it defaults to the edit layout, empties its content container for subclasses to
 * fill, and wires the save and delete buttons. Saving updates the peripheral only if it has a
 * name. Then, if the status is OK and the peripheral is configurable, it applies the configuration
 * and returns that status instead.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralStatus;

public class PeripheralEditFragment extends PeripheralBaseFragment {
    protected LinearLayout editContainer;

    @Override
    public final void onShow() {
        super.onShow();
        showLoading(true);
    }

    @Override
    protected PeripheralStatus performSave() {
        PeripheralStatus status = PeripheralStatus.OK;
        // Nameless peripherals skip the update and keep OK, so a configurable one still gets its
        // configuration applied.
        if (this.peripheral.getRawName() != null) {
            status = this.store.updatePeripheral(this.mainActivity.getIntercom(), getActivity(), this.peripheral);
        }
        // A non-OK update status is returned directly and skips the configuration call.
        return status == PeripheralStatus.OK && this.peripheral.isConfigurable() ? this.store.applyPeripheralConfiguration(this.mainActivity.getIntercom(), getActivity(), this.peripheral) : status;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.layoutId == -1) {
            this.layoutId = R.layout.fragmentPeripheralEdit;
        }
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.editContainer = (LinearLayout) findViewSafe(R.id.peripheralEditContainer);
        // Emptied here so subclasses can add their own rows after this method returns.
        this.editContainer.removeAllViews();
        Button saveButton = (Button) findViewSafe(R.id.peripheralSaveButton);
        Button deleteButton = (Button) findViewSafe(R.id.peripheralDeleteButton);
        saveButton.setOnClickListener(new ActionClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        if (IntercomUtils.isPrimaryBrandNow()) {
            deleteButton.setVisibility(View.GONE);
        }
        // This hides the edit layout's own name row, in addition to the row the base class already
        // hides.
        if (this.peripheral.getRawName() == null) {
            findViewSafe(R.id.peripheralEditNameRow).setVisibility(View.GONE);
        }
        return this.view;
    }
}
