/*
 * Sorts cache keys newest first by the timestamp after "_", so "a_300" comes before "a_100". Keys
 * without a timestamp count as 0 and go after any positive ones.
 */
package de.solnotia.intercomlib.library.utils;

import java.util.Comparator;

final class TimestampComparator implements Comparator
{
	final ImageCache cache;

	TimestampComparator(ImageCache imgCache)
	{
		this.cache = imgCache;
	}

	@Override
	public final int compare(Object objA, Object objB)
	{
		String paramT1 = (String) objA;
		String paramT2 = (String) objB;
		long timeA = ImageCache.getTimestamp(paramT1);
		long timeB = ImageCache.getTimestamp(paramT2);
		// Compares instead of subtracting, so large timestamps can't overflow the int result.
		if (timeA > timeB)
			return -1;
		if (timeA < timeB) {
			return 1;
		}
		return 0;
	}

}
