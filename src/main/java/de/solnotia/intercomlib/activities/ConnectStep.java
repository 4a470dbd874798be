/*
 * Step run after SaveDeviceClickListener's keycode load; it picks one of two user editors for the
 * listener's intercom and keycodes.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class ConnectStep implements ActionCallback {
    final SaveDeviceClickListener owner;

    ConnectStep(SaveDeviceClickListener o) {
        owner = o;
    }

    @Override
    public final void execute() {
        // All three must hold: partner brand active, intercom not type six, firmware version 106
        // or higher; otherwise openUserEditor is used.
        boolean hasAlarm = IntercomUtils.isPartnerBrandNow() && !owner.owner.intercom.isTypeSix() && owner.owner.capabilities.getFirmwareVersion() >= 106;

        if (hasAlarm) {
            owner.owner.showUserEditor(owner.model, owner.items);
        } else {
            owner.owner.openUserEditor(owner.model, owner.items);
        }
    }
}
