/*
 * Configuration screen for a door chime. It shows a volume slider, an optional notification row
 * and a list of the chime's doorbell configs. A save button appears while some keycodes still lack
 * a config for this device. rebuildKeycodeList works out the existing and missing entries, sorts
 * the configs in place and renders them as rows; it runs on create and again after each save
 * through onPostSave. A chime with no configs gets only a message and no password section.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.SearchableAdapter;
import de.solnotia.intercomlib.fragments.admin.peripheral.PeripheralEditUserPwdFragment;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralDoorChime;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralDoorbell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConfigurePeripheralDoorChimeFragment extends PeripheralEditUserPwdFragment {
   protected BaseAdapter adapter;
   protected PeripheralDoorChime doorChime;
   protected String delayPrefix;
   protected TextView delayText;
   protected SeekBar delaySeekBar;
   protected List existingKeycodes;
   protected Button addKeycodeButton;
   protected LinearLayout keycodeList;
   private List keycodes;
   protected Button saveButton;
   protected List newKeycodes;

   /**
    * With no keycode list, pending means this device has no config yet; with one, pending means at
    * least one keycode has no matching config.
    */
   private boolean hasPendingKeycodes() {
      return this.peripherals == null && this.existingKeycodes.size() == 0 || this.peripherals != null && this.newKeycodes.size() > 0;
   }

   private void rebuildKeycodeList() {
      // Only configs whose device matches this peripheral's name count as existing.
      this.existingKeycodes = PeripheralDoorbell.filterByDevice(this.doorChime.getConfigs(), this.peripheralName);
      this.newKeycodes = new ArrayList();
      PeripheralDoorbell doorbell;
      if(this.peripherals != null) {
         // Sorting is done on the list returned by Keycode.copyList, so new entries are gathered
         // in sorted keycode order.
         List keycodeCopy = Keycode.copyList(this.peripherals);
         Keycode.sortList(keycodeCopy);
         Iterator iterator = keycodeCopy.iterator();

         while(iterator.hasNext()) {
            Keycode keycode = (Keycode)iterator.next();
            doorbell = new PeripheralDoorbell();
            doorbell.setDevice(this.peripheralName);
            doorbell.setDoorbell(keycode.getCode());
            // Each candidate is a doorbell for this device and keycode. It counts as new only when
            // contains, which relies on PeripheralDoorbell equality, finds no existing match.
            if(!this.existingKeycodes.contains(doorbell)) {
               this.newKeycodes.add(doorbell);
            }
         }
      } else {
         // Without a keycode list, a single default doorbell "1" is the only candidate.
         doorbell = new PeripheralDoorbell();
         doorbell.setDevice(this.peripheralName);
         doorbell.setDoorbell("1");
         if(!this.existingKeycodes.contains(doorbell)) {
            this.newKeycodes.add(doorbell);
         }
      }

      if(this.hasPendingKeycodes()) {
         this.saveButton.setVisibility(View.VISIBLE);
      } else {
         this.saveButton.setVisibility(View.GONE);
      }

      // Sorted in place on the chime's own list, so row positions and the index given to each
      // DoorChimeItemClickListener refer to this sorted order.
      Collections.sort(this.doorChime.getConfigs(), PeripheralDoorbell.doorbellComparator());
      this.keycodes = this.doorChime.getConfigs();
      this.adapter = new SearchableAdapter(this.getActivity(), R.layout.item_door_chime_config, this.keycodes);
      // Rows are rebuilt from scratch each time, each followed by a divider, so the list holds two
      // child views per config.
      this.keycodeList.removeAllViews();

      for(int index = 0; index < this.adapter.getCount(); ++index) {
         View itemView = this.adapter.getView(index, (View)null, this.keycodeList);
         itemView.setOnClickListener(new DoorChimeItemClickListener(this, index));
         this.keycodeList.addView(itemView);
         this.keycodeList.addView(this.getActivity().getLayoutInflater().inflate(R.layout.list_divider, (ViewGroup)null));
      }

   }

   @Override
   public final void onPostSave() {
      this.rebuildKeycodeList();
   }

   protected final void updateDelayText() {
      // Progress 0..99 maps to 1..100. A stored volume of 50 sets progress 49 and shows the
      // prefix, ": 50" and a percent sign.
      this.delayText.setText(this.delayPrefix + ": " + this.getDelay() + "%");
   }

   protected final int getDelay() {
      return this.delaySeekBar.getProgress() + 1;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      this.doorChime = (PeripheralDoorChime)this.peripheral;
      if(this.doorChime.getConfigs() != null && this.doorChime.getConfigs().size() > 0) {
         this.editContainer.addView(inflater.inflate(R.layout.fragment_configure_door_chime, container, false));
         this.delayText = (TextView)this.findViewSafe(R.id.door_chime_volume_value);
         this.delaySeekBar = (SeekBar)this.findViewSafe(R.id.door_chime_volume_seekbar);
         this.addKeycodeButton = (Button)this.findViewSafe(R.id.door_chime_add_keycode);
         this.keycodeList = (LinearLayout)this.findViewSafe(R.id.door_chime_keycode_list);
         this.saveButton = (Button)this.findViewSafe(R.id.door_chime_save);
         View notificationRow = this.findViewSafe(R.id.door_chime_notification_row);
         ((TextView)notificationRow.findViewById(R.id.row_title)).setText(this.getString(R.string.door_chime_notification_label));
         if(this.doorChime.getTimetable() != null) {
            // The "doorbell"/"all" rule is loaded into the timetable before the notification row
            // becomes clickable.
            this.doorChime.getTimetable().loadRule("doorbell", "all");
            notificationRow.setOnClickListener(new DoorChimeNotifyClickListener(this));
         } else {
            notificationRow.setVisibility(View.GONE);
         }

         this.delaySeekBar.setMax(99);
         this.delayPrefix = this.getString(R.string.door_chime_volume_label);
         int volume = this.doorChime.getVolume();
         this.delaySeekBar.setProgress(volume - 1);
         this.updateDelayText();
         this.delaySeekBar.setOnSeekBarChangeListener(new DoorChimeSeekBarListener(this));
         this.addKeycodeButton.setOnClickListener(new DoorChimeTestClickListener(this));
         this.rebuildKeycodeList();
         this.saveButton.setOnClickListener(new DoorChimeSelectClickListener(this));
         // Without a raw name, the save button is hidden and the list's margins are zeroed. A
         // later rebuild sets the button's visibility again from hasPendingKeycodes.
         if(this.peripheral.getRawName() == null) {
            this.saveButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.keycodeList.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            this.keycodeList.setLayoutParams(layoutParams);
         }
      } else {
         this.passwordSection.setVisibility(View.GONE);
         this.showMessage(this.getString(R.string.peripheral_no_configuration));
      }

      return this.view;
   }

   @Override
   public final void flushPending() {
      this.peripheral = this.doorChime;
      super.flushPending();
   }
}
