/*
 * Detail screen for one doorbell entry of a door chime. A ring switch enables or disables the
 * keycode row, ringtone name, repeat slider and test button. The slider sets a repeat count from 1
 * to 10. The screen works on peripheral2, the base class's peripheralConfig cast to
 * PeripheralDoorbell, which the switch listener changes in place. flushPending hands it back
 * before the base class saves.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralDoorbell;

public class ConfigureDetailPeripheralDoorChimeFragment extends ConfigureDetailPeripheralFragment {
   protected String delayPrefix;
   protected SeekBar delaySeekBar;
   protected RelativeLayout keycodeRow;
   protected TextView labelText;
   protected TextView nameText;
   protected PeripheralDoorbell peripheral2;
   protected Button testButton2;
   protected TextView valueText;

   @Override
   public final String getTitle() {
      // Doorbells "-1" and "-2" get fixed titles. A value of three or more characters is shown
      // through Keycode.formatDisplayName, and a shorter one such as "5" becomes the title prefix,
      // a space and "5".
      if("-1".equals(this.peripheral2.getDoorbell())) {
         return this.getString(R.string.doorbell_title_special_1);
      } else if("-2".equals(this.peripheral2.getDoorbell())) {
         return this.getString(R.string.doorbell_title_special_2);
      } else {
         String doorbell = this.peripheral2.getDoorbell();
         return doorbell.length() >= 3?Keycode.formatDisplayName(doorbell):this.getString(R.string.doorbell_title_prefix) + " " + this.peripheral2.getDoorbell();
      }
   }

   protected final void setControlsEnabled() {
      boolean enabled = this.peripheral2.isRing();
      this.keycodeRow.setEnabled(enabled);
      this.labelText.setEnabled(enabled);
      this.nameText.setEnabled(enabled);
      this.valueText.setEnabled(enabled);
      this.delaySeekBar.setEnabled(enabled);
      this.testButton2.setEnabled(enabled);
   }

   protected final void updateValueText() {
      this.valueText.setText(this.delayPrefix + ": " + this.getDelay());
   }

   /**
    * Seek bar progress 0..9 maps to a repeat count of 1..10, so progress 2 gives 3.
    */
   protected final int getDelay() {
      return this.delaySeekBar.getProgress() + 1;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      this.container8.addView(inflater.inflate(R.layout.fragment_configure_door_chime_detail, container, false));
      this.peripheral2 = (PeripheralDoorbell)this.peripheralConfig;
      Switch ringSwitch = (Switch)this.findViewSafe(R.id.door_chime_ring_switch);
      this.keycodeRow = (RelativeLayout)this.findViewSafe(R.id.door_chime_keycode_row);
      this.labelText = (TextView)this.findViewSafe(R.id.door_chime_label);
      this.nameText = (TextView)this.findViewSafe(R.id.door_chime_ringtone_name);
      this.valueText = (TextView)this.findViewSafe(R.id.door_chime_repeat_value);
      this.delaySeekBar = (SeekBar)this.findViewSafe(R.id.door_chime_repeat_seekbar);
      this.testButton2 = (Button)this.findViewSafe(R.id.door_chime_test);
      // The inherited test button is hidden when the peripheral has no raw name or the entry is
      // one of the special doorbells "-1" and "-2".
      if(this.peripheral.getRawName() == null || this.peripheral2.getDoorbell().equals("-1") || this.peripheral2.getDoorbell().equals("-2")) {
         this.testButton.setVisibility(View.GONE);
      }

      ringSwitch.setChecked(this.peripheral2.isRing());
      ringSwitch.setOnCheckedChangeListener(new EnabledSwitchListener(this));
      this.nameText.setText(this.peripheral2.getRingtoneName());
      this.keycodeRow.setOnClickListener(new DetailDoorChimeChoiceClickListener(this));
      this.delaySeekBar.setMax(9);
      this.delayPrefix = this.getString(R.string.door_chime_repeat_label);
      int repeat = this.peripheral2.getRepeat();
      // A stored repeat of 3 sets progress 2. The listener is attached only after this, so the
      // initial setting does not reach it.
      this.delaySeekBar.setProgress(repeat - 1);
      this.updateValueText();
      this.delaySeekBar.setOnSeekBarChangeListener(new DetailDoorChimeSeekBarListener(this));
      this.testButton2.setOnClickListener(new DetailDoorChimeTestClickListener(this));
      // Runs last, so the enabled state matches the switch once every view is found.
      this.setControlsEnabled();
      return this.view;
   }

   @Override
   public final void flushPending() {
      // Assigned back so the base flushPending works on the edited doorbell.
      this.peripheralConfig = this.peripheral2;
      super.flushPending();
   }
}
