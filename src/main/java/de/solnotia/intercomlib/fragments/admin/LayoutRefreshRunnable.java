/*
 * Rebuilds the peripherals list of PeripheralsFragment and is posted from its onResume. It decides
 * whether schedule management is offered, creates a SettingsAdapter over the fragment's items and
 * stores it on the fragment. It then adds one row per item, plus a divider after the last row,
 * into the container.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SettingsAdapter;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;

import java.util.List;
import java.util.Map;

final class LayoutRefreshRunnable implements Runnable {

    final PeripheralsFragment owner;

    LayoutRefreshRunnable(PeripheralsFragment firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void run() {
        final Button manageButton = (Button) owner.findViewSafe(R.id.manage_button);
        final LinearLayout container = (LinearLayout) owner.findViewSafe(R.id.peripherals_container);
        // The camera version gates features below: 109 or higher sets the adapter's boolean flag,
        // and 112 or higher allows the schedule to be passed.
        final int version = owner.mainActivity.getIntercom().getCameraVersion();
        boolean forwardToBrand = false;
        // check whether any actions are configured
        for (final Object entry : owner.config.getEntries().entrySet()) {
            // Null and empty action lists are skipped, so forwardToBrand becomes true only for a
            // non-empty one.
            final List value = (List) ((Map.Entry) entry).getValue();
            if (value != null && value.size() > 0) {
                forwardToBrand = true;
                break;
            }
        }
        // Management is enabled with more than one item or any configured action. For example, one
        // item and no actions gives false unless a door controller is found below.
        boolean manageEnabled = owner.items.size() > 1 || forwardToBrand;
        // always allow if we have door controllers.
        if (owner.mainActivity != null && owner.mainActivity.getIntercom() != null) {
            final List peripherals = owner.mainActivity.getIntercom().getPeripherals();
            if (peripherals != null && peripherals.size() > 0) {
                for (final Object peripheral : peripherals) {
                    if (peripheral instanceof PeripheralIODoorController) {
                        manageEnabled = true;
                        break;
                    }
                }
            }
        }
        // The schedule is passed only when the version is at least 112 and management is enabled;
        // otherwise the adapter gets null. For example, version 110 with door controllers still
        // gets null.
        final SettingsAdapter adapter = new SettingsAdapter(owner.context, R.layout.item_peripheral, owner.items, owner.mainActivity, version >= 109, version >= 112 && manageEnabled ? owner.schedule : null, false);
        // Stored on the fragment, where shouldConfirm and setConfirmOnLeave read it.
        owner.adapter = adapter;
        container.removeAllViews();
        // Rows are built by the adapter straight into the LinearLayout, and a divider is added
        // only after the last row.
        for (int i = 0; i < owner.items.size(); i++) {
            container.addView(owner.adapter.getView(i, null, container));
            if (i == owner.items.size() - 1) {
                container.addView(owner.getActivity().getLayoutInflater().inflate(R.layout.list_divider, null));
            }
        }
        manageButton.setOnClickListener(new ManageClickListener(owner));
        // The click listener stays set; only the button's visibility changes here.
        if (IntercomUtils.isIndoorStationBrandNow()) {
            manageButton.setVisibility(View.GONE);
        }
    }
}
