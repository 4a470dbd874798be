/*
 * Decodes one encrypted broadcast datagram from an intercom into a device id, a doorbell name and
 * a timestamp. parsePackage checks the packet's length and leading marker, then derives a key from
 * the intercom's password and the packet's salt. It decrypts the payload and fills the fields only
 * after every step succeeds, so the getters return null or zero until a parse has worked.
 */
package de.solnotia.intercomlib.models;

import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.SodiumCrypto;

public final class BroadcastMonitorPackage {
   private String deviceId;
   private String doorbell;
   private long timestamp;
   private Intercom intercom;

   public final Intercom getIntercom() {
      return this.intercom;
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public final boolean parsePackage(Intercom intercom, byte[] consBytes, int length) {
      try {
         // The length argument, not the array size, must be exactly 70, and the first three bytes
         // must match the fixed marker; the fourth byte is not checked.
         if(length == 70 && consBytes[0] == (byte)-34 && consBytes[1] == (byte)-83 && consBytes[2] == (byte)-66) {
            int keyAlgorithmInt = IntercomUtils.bytesToInt(consBytes, 4);
            int keyTypeInt = IntercomUtils.bytesToInt(consBytes, 8);
            // Layout: key parameters are read at offsets 4 and 8, a 16-byte salt at 12, an 8-byte
            // nonce at 28, and 34 bytes of ciphertext at 36, which end exactly at byte 70.
            byte[] saltBytes = IntercomUtils.subBytes(consBytes, 12, 16);
            byte[] nonceBytes = IntercomUtils.subBytes(consBytes, 28, 8);
            byte[] cipherTextBytes = IntercomUtils.subBytes(consBytes, 36, 34);
            byte[] keyBytes = SodiumCrypto.deriveKey(intercom.getPassword(), saltBytes, keyAlgorithmInt, keyTypeInt, true);
            if(keyBytes != null) {
               byte[] prefixBytes = SodiumCrypto.decrypt(cipherTextBytes, nonceBytes, keyBytes);
               if(prefixBytes != null) {
                  // Decrypted payload: bytes 0 to 5 hold the device id and bytes 6 to 13 the
                  // doorbell, both decoded as ASCII and trimmed, followed by the timestamp at
                  // offset 14.
                  this.deviceId = (new String(IntercomUtils.subBytes(prefixBytes, 0, 6), "US-ASCII")).trim();
                  this.doorbell = (new String(IntercomUtils.subBytes(prefixBytes, 6, 8), "US-ASCII")).trim();
                  this.timestamp = (long)IntercomUtils.bytesToInt(prefixBytes, 14);
                  this.intercom = intercom;
                  return true;
               }
            }
         }
      } catch (Exception e) {
         // Any exception is printed and reported as false, the same as a rejected packet.
         e.printStackTrace();
         return false;
      }

      return false;
   }

   public final String getDeviceId() {
      return this.deviceId;
   }

   public final String getDoorbell() {
      return this.doorbell;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public final String toString() {
      return "BroadcastMonitorPackage{intercom=\'" + this.intercom + '\'' + ", doorbell=\'" + this.doorbell + '\'' + ", timestamp=" + this.timestamp + '}';
   }
}
