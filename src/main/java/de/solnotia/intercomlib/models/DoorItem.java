/*
 * Pairs a door relay with the peripheral that owns it, if there is one, for display as a labelled
 * list entry. find turns a stored key into either a relay of an I/O door controller peripheral or
 * one of the intercom's own relays. getTitle builds the label shown for the entry, and equals
 * compares by that title before it compares fields.
 */
package de.solnotia.intercomlib.models;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;

import java.util.List;

public final class DoorItem implements LabeledItem {
   private Relay door;
   private Peripheral peripheral;

   // Keys of the form "peripheral@relay" are looked up among the peripherals, plain keys among the intercom's relays.
   public static DoorItem find(String key, Intercom intercom, List peripheralList) {
      DoorItem doorItem = null;
      // A key such as "gate@door1" looks for the peripheral named "gate" and its relay named
      // "door1"; a key like "a@b@c" splits into three parts and yields null.
      if(key != null && key.contains("@")) {
         String[] parts = key.split("@");
         if(parts.length == 2) {
            for(Peripheral peripheral : (List<Peripheral>) peripheralList) {
               if(peripheral.getRawName().equals(parts[0])) {
                  // Peripherals of any other type are skipped, even when their name matches.
                  if(peripheral instanceof PeripheralIODoorController) {
                     for(Relay relay : (List<Relay>) ((PeripheralIODoorController)peripheral).getRelays()) {
                        // The loop does not stop at a match, so when several relays share a name,
                        // the last one wins; the loop over intercom relays below behaves the same
                        // way.
                        if(relay.getDisplayName().equals(parts[1])) {
                           doorItem = new DoorItem(relay, peripheral);
                        }
                     }
                  }
               }
            }
         }
      } else {
         // A null key also takes this branch; String.equals(null) is false, so a null key yields
         // null.
         doorItem = null;
         for(Relay e : (List<Relay>) intercom.getRelayElements()) {
            if(e.getDisplayName().equals(key)) {
               doorItem = new DoorItem(e, null);
            }
         }
      }

      return doorItem;
   }

   @Override
   public final String getTitle() {
      // Gives "peripheral: relay" for a relay on a peripheral, the relay name alone for an
      // intercom relay, and a localised no-door text when both are null.
      if(peripheral!=null) {
         return peripheral.getRawName() + ": " + door.getDisplayName();
      } else if(door!=null) {
         return door.getDisplayName();
      } else {
         return ResourceStrings.getResourceString(R.string.no_door);
      }
   }

   @Override
   public final String getDescription() {
      return "";
   }

   @Override
   public final String getStatus() {
      return null;
   }

   public DoorItem(Relay door, Peripheral peripheral) {
      this.door = door;
      this.peripheral = peripheral;
   }

   @Override
   public final boolean equals(Object o) {

      // Items whose titles are equal count as equal even when their relay or peripheral objects
      // differ.
      if(o instanceof DoorItem && getTitle().equals(((DoorItem)o).getTitle())) return true;
      // Otherwise door and peripheral must each be equal, and a null field matches only another
      // null.
      if (o != null && this.getClass() == o.getClass()) {
         DoorItem that = (DoorItem)o;
         if (this.door != null) {
            if (!this.door.equals(that.door)) {
               return false;
            }
         } else if (that.door != null) {
            return false;
         }

         if (this.peripheral != null) {
            if (this.peripheral.equals(that.peripheral)) {
               return true;
            }
         } else if (that.peripheral == null) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      int result = this.door != null?this.door.hashCode():0;
      result = 31 * result + (this.peripheral != null?this.peripheral.hashCode():0);
      return result;
   }

   public final Relay getDoor() {
      return this.door;
   }

   public final Peripheral getPeripheral() {
      return this.peripheral;
   }
}
