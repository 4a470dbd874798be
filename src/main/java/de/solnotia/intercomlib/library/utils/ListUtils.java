/*
 * Makes a shallow copy: a new list with the same element objects in the same order. A null origin
 * throws NullPointerException.
 */
package de.solnotia.intercomlib.library.utils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ListUtils
{
	public static ArrayList copyList(ArrayList origin)
	{
		ArrayList copy = new ArrayList();
		Iterator iterator = origin.iterator();

		while (iterator.hasNext())
		{
			Object o = iterator.next();
			copy.add(o);
		}
		return copy;
	}
}
