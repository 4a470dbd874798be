/*
 * Two ring modes, each carrying a fixed integer code: Standard is 0 and Silent is 1.
 */
package de.solnotia.intercomlib.models;

public enum RingMode {
      Standard(0),
      Silent(1);

      private final int value;

      public final int getValue() {
            return this.value;
      }

      private RingMode(int value) {
            this.value = value;
      }
}
