/*
 * Base peripheral model with empty label defaults. copyOf builds a new object of the argument's
 * runtime class through its no-argument constructor and then calls copyFrom, which subclasses
 * override to copy their own fields. On any failure it prints the trace and returns null.
 */
package de.solnotia.intercomlib.models.device.peripheral;

import de.solnotia.intercomlib.adapters.LabeledItem;

import java.util.HashMap;
import java.util.Map;

public class Peripheral2 implements LabeledItem {
   public static Peripheral2 copyOf(Peripheral2 peripheral) {
      Peripheral2 copy = null;
      try {
         copy = peripheral.getClass().newInstance();
         copy.copyFrom(peripheral);
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      return copy;
   }

   public Peripheral2 copyFrom(Peripheral2 peripheral) {
      return this;
   }

   @Override
   public String getDescription() {
      return null;
   }

   @Override
   public String getTitle() {
      return "";
   }

   @Override
   public String getStatus() {
      return null;
   }

   public Map getDisplayName() {
      return new HashMap();
   }
}
