/*
 * Represents one recording as a list entry. Its name is the first ten characters of the date
 * string plus an optional suffix, equality and hashing use the date string alone, and the natural
 * order sorts by timestamp with the newest first. The other ItemInfo answers are fixed: not
 * editable, not checked, and no description, status or icon.
 */
package de.solnotia.intercomlib.models;

import android.graphics.drawable.Drawable;

import de.solnotia.intercomlib.adapters.ItemInfo;

public final class RecordingItem implements ItemInfo, Comparable {
   private String date;
   private String label;
   private long timestamp;
   private String suffix;

   @Override
   public final boolean isEditable() {
      return false;
   }

   @Override
   public final String getName() {
      String name = "";

      try {
         // A date shorter than ten characters throws here and the exception is caught, so the name
         // stays empty; a suffix of "2" appends " (2)".
         name = this.date.substring(0, 10);
         if(this.suffix != null && this.suffix.length() > 0) {
            name = name + " (" + this.suffix + ")";
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return name;
   }

   @Override
   public final String getDescription() {
      return null;
   }

   @Override
   public final String getStatus() {
      return null;
   }

   @Override
   public final Drawable getIcon() {
      return null;
   }

   @Override
   public final boolean isChecked() {
      return false;
   }

   public RecordingItem(String date, String label, long timestamp) {
      this.date = date;
      this.label = label;
      this.timestamp = timestamp;
      // The suffix starts out empty, so getName adds no brackets until setSuffix stores a
      // non-empty one.
      this.suffix = "";
   }

   @Override
   public final boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         RecordingItem that = (RecordingItem)o;
         // Items with the same date string are equal even when their labels or timestamps differ.
         return this.date.equals(that.date);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.date.hashCode();
   }

   @Override
   public final int compareTo(Object o) {
      RecordingItem that = (RecordingItem)o;
      // Descending order: a timestamp of 2000 sorts before 1000. The argument is cast, so
      // comparing against any other type throws ClassCastException.
      return this.timestamp > that.timestamp ? -1 : (this.timestamp < that.timestamp ? 1 : 0);
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final String getSuffix() {
      return this.suffix;
   }

   public final void setSuffix(String suffix) {
      this.suffix = suffix;
   }

   public final String getDate() {
      return this.date;
   }

   public final String getLabel() {
      return this.label;
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public final void setLabel(String label) {
      this.label = label;
   }
}
