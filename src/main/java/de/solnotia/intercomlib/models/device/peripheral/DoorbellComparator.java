/*
 * Orders doorbell peripherals by device name ignoring case, then by the doorbell string in plain
 * text order, so doorbell "10" sorts before "9". If either argument is not a PeripheralDoorbell,
 * the pair compares equal (0).
 */
package de.solnotia.intercomlib.models.device.peripheral;

import java.util.Comparator;

final class DoorbellComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      Peripheral2 peripheral1 = (Peripheral2)o1;
      Peripheral2 peripheral2 = (Peripheral2)o2;
      int d = 0;
      if(peripheral1 instanceof PeripheralDoorbell && peripheral2 instanceof PeripheralDoorbell) {
         PeripheralDoorbell doorbell1 = (PeripheralDoorbell)peripheral1;
         PeripheralDoorbell doorbell2 = (PeripheralDoorbell)peripheral2;
         d = doorbell1.device.toLowerCase().compareTo(doorbell2.device.toLowerCase());
         if(d == 0) {
            d = doorbell1.doorbell.compareTo(doorbell2.doorbell);
         }
      }

      return d;
   }
}
