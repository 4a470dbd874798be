/*
 * Stores and reads bitmaps in a disk LRU cache whose keys have the form "<address>_<timestamp>".
 * put compresses a bitmap into an entry and get decodes one back. listKeys scans the cache
 * directory for value files, and removeEntries, latestTimestamp and listEntries split each key at
 * "_" to filter by address and timestamp. If opening fails in the constructor, diskCache stays
 * null and each method that uses it ends in its own catch.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ImageCache
{
	private com.jakewharton.disklrucache.DiskLruCache diskCache;

	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

	private int quality = 65;

	public ImageCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality)
	{
		try
		{
			this.compressFormat = compressFormat;
			this.quality = 80;
			String cachePath;
			// Uses the external cache when storage is mounted or not removable, and the app's
			// internal cache directory otherwise.
			if (("mounted".equals(Environment.getExternalStorageState())) || (!IntercomUtils.isExternalStorageRemovable()))
			{
				cachePath = IntercomUtils.getCacheDirectory(context).getPath();
			}
			else
			{
				cachePath = context.getCacheDir().getPath();
			}

			File cacheDir = new File(cachePath + File.separator + uniqueName);
			new StringBuilder().append("Cache Dir: ").append(cacheDir);
			// Opens with app version 1 and one value per entry, capped at 10 MiB. Index 0 is the
			// only value slot, used by writeBitmap and get.
			this.diskCache = com.jakewharton.disklrucache.DiskLruCache.open(cacheDir, 1, 1, 10L * 1024 * 1024);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The keys of the stored entries: the cache keeps each entry's value in the file
	 * "<key>.0" of its directory.
	 */
	private List listKeys()
	{
		List keys = new ArrayList();
		// list() returns null if the directory can't be read, which yields an empty key list.
		String[] names = this.diskCache.getDirectory().list();
		if (names != null)
		{
			for (String name : names)
			{
				if (name.endsWith(".0"))
				{
					keys.add(name.substring(0, name.length() - 2));
				}
			}
		}
		return keys;
	}

	/**
	 * Writes value slot 0 of the edit. A null bitmap writes an empty value and still returns true,
	 * so put commits it. The stream is closed in finally even when compress throws.
	 */
	private boolean writeBitmap(Bitmap bitmap, com.jakewharton.disklrucache.DiskLruCache.Editor paramEditor)
			throws IOException
	{
		OutputStream stream = null;
		try
		{
			stream = new BufferedOutputStream(paramEditor.newOutputStream(0), 8192);

			boolean result = true;

			if (bitmap != null)
			{
				result = bitmap.compress(this.compressFormat, this.quality, stream);
			}

			boolean bool1 = result;

			return bool1;
		}
		finally
		{
			if (stream != null) stream.close();
		}
	}

	/**
	 * Returns the part after the first "_" as a long: "cam_1234" gives 1234 and a key without "_"
	 * gives 0. A non-numeric part throws NumberFormatException.
	 */
	public static long getTimestamp(String filename)
	{
		String[] parts = filename.split("_");
		if (parts.length >= 2)
		{
			return Long.valueOf(parts[1]).longValue();
		}

		return 0;
	}

	/**
	 * Removes the entries of one address whose timestamp is below paramLong, or all of them when
	 * paramLong is 0, and returns how many removals succeeded. With keys cam_100 and cam_200 and
	 * paramLong 150, only cam_100 is removed and the result is 1.
	 */
	public final int removeEntries(String address, long paramLong)
	{
		int failed = 0;
		try
		{
			// Keys are gathered first and removed in a second pass, so the scan runs over a
			// finished list. A non-numeric timestamp throws before any removal, and the method
			// then returns 0.
			List keysToRemove = new ArrayList();
			Iterator iterator = listKeys().iterator();

			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				String[] parts = key.split("_");
				if (parts.length >= 2)
				{
					if (parts[0].equals(address))
					{

						long keyTimestamp = (Long.valueOf(parts[1]).longValue());
						if ((paramLong != 0) && (paramLong <= keyTimestamp))
						{
							continue;
						}

						keysToRemove.add(key);
					}
				}
			}

			Iterator keyIter = keysToRemove.iterator();
			while (keyIter.hasNext())
			{
				String key = (String) keyIter.next();
				try
				{
					this.diskCache.remove(key);
					// Counts each successful remove. A failed one is logged and skipped.
					++failed;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return failed;
	}

	/**
	 * Returns null when the key is missing or decoding fails. With pUseSampleSize, inSampleSize 4
	 * decodes at a quarter of each side, so 1280 by 960 comes back as 320 by 240 and needs a
	 * sixteenth of the memory.
	 */
	public final Bitmap get(String filename, boolean pUseSampleSize)
	{
		Bitmap bitmap = null;
		com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
		try
		{
			snapshot = this.diskCache.get(filename);
			if (snapshot == null)
			{
				return null;
			}

			InputStream in = snapshot.getInputStream(0);
			if (in != null)
			{
				BufferedInputStream buffIn = new BufferedInputStream(in, 8192);

				BitmapFactory.Options options = new BitmapFactory.Options();

				if (pUseSampleSize)
				{
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inScaled = true;

					bitmap = BitmapFactory.decodeStream(buffIn, null, options);
				}
				else
				{
					bitmap = BitmapFactory.decodeStream(buffIn);
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing the snapshot releases its open file. It happens in finally, so a decode
			// error still closes it.
			if (snapshot != null) snapshot.close();
		}

		return bitmap;
	}

	public final void clear()
	{
		try
		{
			// Deletes every cached file and closes the cache, so later calls on this instance fail
			// into their catch blocks.
			this.diskCache.delete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * edit returns null while another edit of the same key is open, and the put is then dropped
	 * without notice.
	 */
	public final void put(String filename, Bitmap data)
	{
		com.jakewharton.disklrucache.DiskLruCache.Editor editor = null;
		try
		{
			editor = this.diskCache.edit(filename);
			if (editor == null)
			{
				return;
			}

			// On a failed write the edit is aborted and nothing is committed.
			if (!writeBitmap(data, editor))
			{
				editor.abort();
				return;
			}
			// Flushes the journal before commit. Any exception aborts the edit, so no partial
			// entry stays.
			this.diskCache.flush();
			editor.commit();
		}
		catch (Exception e)
		{
			if (editor != null)
			{
				try
				{
					editor.abort();
				}
				catch (IOException e1)
				{
				}
			}
		}
	}

	/**
	 * Opens a snapshot only to test whether the key exists, and closes it at once.
	 */
	public final boolean contains(String filename)
	{
		boolean contains = false;
		com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
		try
		{
			snapshot = this.diskCache.get(filename);
			contains = snapshot != null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (snapshot != null) snapshot.close();
		}

		return contains;
	}

	/**
	 * Returns the largest timestamp among this address's keys, or 0 if there are none. For cam_100
	 * and cam_300 it returns 300. A non-numeric part ends the scan and returns the largest value
	 * found so far.
	 */
	public final long latestTimestamp(String key)
	{
		long latest = 0;
		try
		{
			Iterator it = listKeys().iterator();

			while (it.hasNext())
			{
				String filename = (String) it.next();

				String[] parts = filename.split("_");
				if (parts.length >= 2)
				{
					if (parts[0].equals(key))
					{
						long filetime = Long.valueOf(parts[1]).longValue();
						if (filetime > latest)
						{
							latest = filetime;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return latest;
	}

	public final List listEntries(String key)
	{
		List entries = new ArrayList();
		try
		{
			Iterator it = listKeys().iterator();

			while (it.hasNext())
			{
				String filename = (String) it.next();
				String[] parts = filename.split("_");
				// Only keys with exactly two parts count here, while latestTimestamp accepts more.
				// So "cam_1_2" is skipped here but read as 1 there.
				if (parts.length == 2)
				{
					if (parts[0].equals(key))
					{
						entries.add(filename);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// TimestampComparator orders the list newest first.
		Collections.sort(entries, new TimestampComparator(this));

		return entries;
	}

}
