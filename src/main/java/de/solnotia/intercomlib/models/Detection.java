/*
 * Tracks one detected event by key, together with its creation time and an acknowledged flag.
 * Equality and hashing use only the key, so a map keyed by detections holds one entry per key.
 * removeExpired prunes stale entries that were never acknowledged.
 */
package de.solnotia.intercomlib.models;

import java.util.Map;

public class Detection {
   private static final String TAG = "i";
   private String key;
   private long createdAt;
   private boolean acknowledged;

   public final String getKey() {
      return this.key;
   }

   public final void acknowledge(boolean flag) {
      this.acknowledged = true;
   }

   public Detection(String key) {
      this.key = key;
      // The creation time is taken here, which starts the 30-second window that removeExpired
      // checks.
      this.createdAt = System.currentTimeMillis();
   }

   public final boolean isAcknowledged() {
      return this.acknowledged;
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         Detection that = (Detection)o;
         return this.key.equals(that.key);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.key.hashCode();
   }

   // Drops unacknowledged detections older than 30 seconds.
   public static Map removeExpired(Map items) {
      // Iterates over a snapshot of the keys so that removing entries from the map does not
      // disturb the loop; every key must be a Detection or the cast throws.
      Object[] keyCopy = items.keySet().toArray();
      Object[] detection1 = keyCopy;
      int len = keyCopy.length;

      for(int key = 0; key < len; ++key) {
         Object detection = detection1[key];
         Detection detection2 = (Detection)detection;
         // Created at time t, an entry is kept at t+30000 ms and removed at t+30001 ms. The same
         // map is changed in place and returned.
         if(!detection2.acknowledged && System.currentTimeMillis() - detection2.createdAt > 30000L) {
            new StringBuilder("remove Detection because of timeout: ").append(detection2.key);
            items.remove(detection);
         }
      }

      return items;
   }
}
