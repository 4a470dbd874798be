/*
 * Holds one doorbell's ring settings and turns them into list labels and a string map, and reads
 * them back from JSON; getDisplayName writes the same five keys and formats that loadFromJson
 * reads. The ringtone is kept in a stored form that setRingtoneKey and getRingtoneKey convert.
 * setRingtoneName and getRingtoneName map between display names and keys through resource arrays.
 * The constructor, the labels and the ringtone conversions read the application context, so it
 * must exist before an instance is built.
 */
package de.solnotia.intercomlib.models.device.peripheral;

import android.content.res.Resources;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.admin.Keycode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ring settings for one doorbell number on one device. Equality uses device and doorbell only;
 * hashing uses doorbell only.
 */
public final class PeripheralDoorbell extends Peripheral2 {
   /**
    * Package-private so DoorbellComparator can read device and doorbell directly.
    */
   String device;
   String doorbell;
   private String ringtone;
   private boolean ring = true;
   private int repeat;

   /**
    * The default ringtone comes from the resource title, turned into a key through
    * setRingtoneName; ring starts true and repeat starts at 1.
    */
   public PeripheralDoorbell() {
      this.setRingtoneName(IntercomUtils.getResourceTitle(IntercomApp.getAppContext()));
      this.repeat = 1;
   }

   /**
    * Keeps only PeripheralDoorbell items whose device equals string exactly, case included, in
    * input order; string must be non-null.
    */
   public static List filterByDevice(List peripherals, String string) {
      List result = new ArrayList();
      Iterator iterator = peripherals.iterator();

      while(iterator.hasNext()) {
         Peripheral2 peripheral = (Peripheral2)iterator.next();
         if(peripheral instanceof PeripheralDoorbell && string.equals(((PeripheralDoorbell)peripheral).device)) {
            result.add(peripheral);
         }
      }

      return result;
   }

   private void setRingtoneKey(String ringtone) {
      // The stored form replaces "dingdong8times" with "8dingdong", and getRingtoneKey undoes
      // this, so "dingdong8times" passed in comes back out unchanged.
      this.ringtone = ringtone != null?ringtone.replace("dingdong8times", "8dingdong"):ringtone;
   }

   public static Comparator doorbellComparator() {
      return new DoorbellComparator();
   }

   @Override
   public final Peripheral2 copyFrom(Peripheral2 source) {
      super.copyFrom(source);
      // The source must be a PeripheralDoorbell, and the ringtone is copied in stored form without
      // the key rewrite.
      PeripheralDoorbell peripheral = (PeripheralDoorbell)source;
      this.device = peripheral.device;
      this.doorbell = peripheral.doorbell;
      this.ring = peripheral.ring;
      this.ringtone = peripheral.ringtone;
      this.repeat = peripheral.repeat;
      return this;
   }

   @Override
   public final String getTitle() {
      // doorbell must be non-null. "-1" and "-2" get named labels, three or more characters are
      // formatted as a keycode, and shorter values become the doorbell label plus the number, e.g.
      // "7" gives the label then " 7".
      return this.doorbell.equals("-1")?IntercomApp.getAppContext().getString(R.string.doorbellMinusOneName):(this.doorbell.equals("-2")?IntercomApp.getAppContext().getString(R.string.doorbellMinusTwoName):(this.doorbell.length() >= 3?Keycode.formatDisplayName(this.doorbell):IntercomApp.getAppContext().getString(R.string.doorbellName) + " " + this.doorbell));
   }

   public final void setRepeat(int repeat) {
      this.repeat = repeat;
   }

   public final void setDevice(String string) {
      this.device = string;
   }

   public final void loadFromJson(JSONObject jsonObject) {
      try {
         this.device = jsonObject.getString("device");
         this.doorbell = jsonObject.getString("doorbell");
         // All five keys must be present. The first missing or unparsable key ends loading,
         // leaving earlier fields set and later ones unchanged. ring is true only for 1, and
         // ringtone is kept without the rewrite.
         this.ring = Integer.parseInt(jsonObject.getString("ring")) == 1;
         this.ringtone = jsonObject.getString("ringtone");
         this.repeat = Integer.parseInt(jsonObject.getString("repeat"));
      } catch (Exception exception) {
         exception.printStackTrace();
      }

   }

   public final void setRing(boolean b) {
      this.ring = b;
   }

   @Override
   public final String getDescription() {
      // Returns device unless it is empty or the doorbell is "-1" or "-2"; e.g. device "A" with
      // doorbell "-1" gives null.
      return !"".equals(this.device) && (this.doorbell == null || !this.doorbell.equals("-1") && !this.doorbell.equals("-2"))?this.device:null;
   }

   public final void setDoorbell(String string) {
      this.doorbell = string;
   }

   @Override
   public final String getStatus() {
      return this.ring?this.getRingtoneName():IntercomApp.getAppContext().getString(R.string.ringDisabled);
   }

   public final void setRingtoneName(String string) {
      Resources resource = IntercomApp.getAppContext().getResources();
      // The names array is passed first here and the keys array first in getRingtoneName, so the
      // two calls convert in opposite directions.
      this.setRingtoneKey((String) GeneralUtils.lookup(resource.getStringArray(R.array.ringtone_names), resource.getStringArray(R.array.ringtone_keys), string));
   }

   @Override
   public final Map getDisplayName() {
      Map map = super.getDisplayName();
      map.put("device", this.device);
      map.put("doorbell", this.doorbell);
      map.put("ring", this.ring?"1":"0");
      map.put("ringtone", this.ringtone);
      map.put("repeat", String.valueOf(this.repeat));
      return map;
   }

   public final String getDevice() {
      return this.device;
   }

   @Override
   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj != null && this.getClass() == obj.getClass()) {
         PeripheralDoorbell peripheral = (PeripheralDoorbell)obj;
         // Example: devices "" and "X" with the same doorbell are equal, because the device check
         // only rejects two non-empty devices that differ.
         return this.device != null && peripheral.device != null && this.device.length() > 0 && peripheral.device.length() > 0 && (this.device != null?!this.device.equals(peripheral.device):peripheral.device != null)?false:(this.doorbell != null?this.doorbell.equals(peripheral.doorbell):peripheral.doorbell == null);
      } else {
         return false;
      }
   }

   public final String getDoorbell() {
      return this.doorbell;
   }

   public final boolean isRing() {
      return this.ring;
   }

   public final String getRingtoneKey() {
      return this.ringtone != null?this.ringtone.replace("8dingdong", "dingdong8times"):this.ringtone;
   }

   @Override
   public final int hashCode() {
      // Uses the doorbell hash only, with null counting as 0, since an empty device matches any device.
      return this.doorbell != null?this.doorbell.hashCode():0;
   }

   public final String getStoredRingtone() {
      return this.ringtone;
   }

   public final String getRingtoneName() {
      Resources resource = IntercomApp.getAppContext().getResources();
      return (String) GeneralUtils.lookup(resource.getStringArray(R.array.ringtone_keys), resource.getStringArray(R.array.ringtone_names), this.getRingtoneKey());
   }

   public final int getRepeat() {
      return this.repeat;
   }
}
