/*
 * Writes the light-on-action switch state into the edited peripheral and marks the form as
 * changed.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral;

import android.widget.CompoundButton;

import de.solnotia.intercomlib.models.device.peripheral.PeripheralUserPwd;

/**
 * Listener for light-on-action switch
 */
final class LightOnActionListener implements CompoundButton.OnCheckedChangeListener
{
    /** Attached fragment */
    final PeripheralEditUserPwdFragment fragment;

    /**
     * Constructor
     * @param fragment        Attached fragment
     */
    LightOnActionListener(PeripheralEditUserPwdFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        final PeripheralUserPwd peripheral =  (PeripheralUserPwd) fragment.peripheral;
        // Stored as an int: checked gives 1, unchecked gives 0; the cast above needs a
        // PeripheralUserPwd.
        peripheral.setLightOnAction(isChecked? 1 : 0);
        fragment.peripheral = peripheral;
        // Flags an unsaved change; a successful save or delete task clears it again.
        fragment.setConfirmOnLeave(true);
    }
}
