/*
 * Pairs an image id and its raw bytes with a shared ImageCache, storing decoded bitmaps under a
 * key built from a prefix and the id. The constructor decodes the full-size image into the cache
 * at once when bytes are given. loadBitmap decodes on demand for any key still missing, then reads
 * the bitmap back from the cache. Entries equal and order by id alone, largest id first.
 */
package de.solnotia.intercomlib.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.solnotia.intercomlib.library.utils.ImageCache;

import java.util.ArrayList;
import java.util.List;

public final class BitmapEntry implements Comparable {
    private static final List entries = new ArrayList();
    final long id;
    byte[] data;
    final ImageCache cache;
    final String label, prefix;

    /**
     * When data is non-null, cache must be non-null too, since the full-size bitmap is decoded and
     * stored here.
     */
    public BitmapEntry(long id, byte[] data, ImageCache cache, String label, String prefix) {
        this.id = id;
        this.data = data;
        this.cache = cache;
        this.label = label;
        this.prefix = prefix;

        if (data != null) {
            String imageKey = cacheKey(false);

            if (!cache.contains(imageKey)) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                cache.put(imageKey, bitmap);
            }
        }
    }

    public final long getId() {
        return id;
    }

    /**
     * For prefix "img" and id 42 this gives "img_42", or "img_42_thumb" for a thumbnail.
     */
    public final String cacheKey(boolean isThumbnail) {
        String cacheKey = prefix + "_" + id;

        if (isThumbnail) {
            cacheKey += "_thumb";
        }

        return cacheKey;
    }

    public final Bitmap getBitmap() {
        return loadBitmap(false);
    }

    /**
     * Returns null when there is no cache, when the key is uncached and there are no bytes, or
     * when the bytes do not decode.
     */
    public final Bitmap loadBitmap(boolean isThumbnail) {
        String key = cacheKey(isThumbnail);

        if (cache != null) {
            if (!cache.contains(key)) {
                if (data == null)
                    return null;

                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (bitmap == null)
                    return null;

                cache.put(key, bitmap);
                new StringBuilder("Save To Disk : ").append(key);
            } else
                new StringBuilder("Load From Disk : ").append(key);

            return cache.get(key, isThumbnail);
        }

        return null;
    }

    @Override
    public final int compareTo(Object o) {
        // Negating the comparison sorts by descending id, so 9 comes before 4.
        return -Long.valueOf(id).compareTo(((BitmapEntry) o).id);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof BitmapEntry && ((BitmapEntry) o).id == id;
    }

    @Override
    public final String toString() {
        long dataSize = (data != null) ? data.length : 0;
        return "[this:" + this.hashCode() + " " + id + " - size=" + dataSize + "]";
    }
}
