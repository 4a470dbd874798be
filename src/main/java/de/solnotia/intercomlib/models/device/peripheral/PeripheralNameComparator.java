/*
 * Orders Peripheral objects by shortName, then by getRawName when the short names tie, both with
 * case-sensitive String.compareTo, so "Zed" sorts before "abc".
 */
package de.solnotia.intercomlib.models.device.peripheral;

import java.util.Comparator;

final class PeripheralNameComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      Peripheral peripheral1 = (Peripheral) o1;
      Peripheral peripheral2 = (Peripheral) o2;
      int d = peripheral1.shortName.compareTo(peripheral2.shortName);
      if(d == 0) {
         d = peripheral1.getRawName().compareTo(peripheral2.getRawName());
      }

      return d;
   }
}
