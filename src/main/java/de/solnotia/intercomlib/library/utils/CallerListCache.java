/*
 * Loads caller lists from the app's private SharedPreferences and returns the list for one
 * address. The "callerList" entry holds a JSON object that maps each address key to an array of
 * name/number objects. Each getCallers call re-parses that JSON into callerMap.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CallerListCache
{
	private Context context;

	/**
	 * Maps an address key to an ArrayList of HashMaps with "name" and "number" keys. It is kept
	 * across calls, so keys missing from a later read keep their old lists.
	 */
	private HashMap callerMap;

	public CallerListCache(Context context)
	{
		this.context = context;
		this.callerMap = new HashMap();
	}

	/**
	 * Re-reads the whole preference on each call. For stored {"a":[{"name":"X","number":"1"}]},
	 * getCallers("a") yields one map {name=X, number=1}. An unknown address gives null.
	 */
	public final ArrayList getCallers(String ipAddress)
	{
		SharedPreferences prefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
		String prefValue = prefs.getString("callerList", "");

		try
		{
			// A missing preference parses the empty default and throws, and an empty object makes
			// names() return null. Both cases land in the catch and leave callerMap as it was.
			JSONObject storedCallers = new JSONObject(prefValue);

			JSONArray names = storedCallers.names();

			for (int i = 0; i < names.length(); ++i)
			{
				ArrayList callerList = new ArrayList();
				JSONArray list = storedCallers.getJSONArray(names.getString(i));

				for (int j = 0; j < list.length(); ++j)
				{
					HashMap caller = new HashMap();
					caller.put("name", list.getJSONObject(j).getString("name"));
					caller.put("number", list.getJSONObject(j).getString("number"));
					callerList.add(caller);
				}

				this.callerMap.put(names.getString(i), callerList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ((ArrayList) this.callerMap.get(ipAddress));
	}
}
