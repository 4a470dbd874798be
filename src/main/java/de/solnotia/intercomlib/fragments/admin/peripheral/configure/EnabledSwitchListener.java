/*
 * Applies the ring switch to the doorbell entry being edited. It stores the new ring state, marks
 * the screen as needing confirmation on leave unless it is read-only, and then enables or disables
 * the dependent controls to match.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.widget.CompoundButton;

final class EnabledSwitchListener implements CompoundButton.OnCheckedChangeListener {
   final ConfigureDetailPeripheralDoorChimeFragment fragment;

   EnabledSwitchListener(ConfigureDetailPeripheralDoorChimeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      this.fragment.peripheral2.setRing(isChecked);
      if(!this.fragment.readOnly) {
         this.fragment.setConfirmOnLeave(true);
      }

      this.fragment.setControlsEnabled();
   }
}
