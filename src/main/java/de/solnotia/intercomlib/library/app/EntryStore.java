/*
 * Keeps a local copy of the owner's favorites as lists of ListEntry grouped by group name. Each
 * change is sent to the server through ServerProxy before the local lists are touched. load must
 * run first because it creates the map, and getEntries returns null until then. After every load
 * and save, each affected group list is re-sorted by ListEntry's label-then-value order.
 */
package de.solnotia.intercomlib.library.app;

import android.content.Context;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.Intercom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class EntryStore {

	/**
	 * Maps a group name to a List of ListEntry, and is replaced by a fresh map on each load.
	 */
	private Map entriesByKey;

	private Intercom owner;

	public EntryStore(Intercom owner) {
		this.owner = owner;
	}

	/**
	 * An unknown group gets an empty list before sorting, so the group then appears in the map.
	 */
	private void sortEntries(String groupName) {
		if (entriesByKey.get(groupName) == null) {
			entriesByKey.put(groupName, new ArrayList());
		}

		Collections.sort((List) entriesByKey.get(groupName));
	}

	public final Map getEntries() {
		return entriesByKey;
	}

	public final boolean saveEntry(String groupName, ListEntry entry) {
		final Context context = IntercomApp.getAppContext();
		String entryId = ServerProxy.getInstance().saveFavorite(context, owner, groupName, entry);

		// A null id from the server means the save failed, and the local lists stay unchanged.
		if (entryId != null) {
			// in place update
			if (entry.getId() != null && entry.getId().length() > 0) {
				((List) entriesByKey.get(groupName)).set(((List) entriesByKey.get(groupName)).indexOf(entry), entry);
			} else {
				// add a new entry
				if (entriesByKey.get(groupName) == null) {
					entriesByKey.put(groupName, new ArrayList());
				}

				// The server-assigned id is stored before adding, because equals and indexOf match
				// entries by id.
				entry.setId(entryId);

				((List) entriesByKey.get(groupName)).add(entry);
			}

			sortEntries(groupName);

			return true;
		}

		return false;
	}

	/**
	 * Returns the entry's former position in its group, or -1 when the server removal fails, the
	 * entry has no id, or it is not in the list.
	 */
	public final synchronized int removeEntry(String groupName, ListEntry entry) {
		int index = -1;
		final Context context = IntercomApp.getAppContext();

		if (ServerProxy.getInstance().removeFavorite(context, owner, groupName, entry)) {
			if (entry.getId() != null && entry.getId().length() > 0) {
				if (entriesByKey.get(groupName) == null) {
					entriesByKey.put(groupName, new ArrayList());
				}

				index = ((List) entriesByKey.get(groupName)).indexOf(entry);

				((List) entriesByKey.get(groupName)).remove(entry);
			}
		}

		return index;
	}

	public final boolean load() {
		try {
			final Context context = IntercomApp.getAppContext();

			// First fetch the favorites json
			JSONObject favorites = ServerProxy.getInstance().getFavorites(context, owner);

			// then map the favorite entries by group
			entriesByKey = new HashMap();

			// A null response leaves an empty map and returns false, and a parse error returns
			// false with a partly filled map.
			if (favorites != null) {
				for (Iterator i = favorites.keys(); i.hasNext(); ) {
					String groupName = (String) i.next();
					List entries = new ArrayList();
					JSONObject group = favorites.getJSONObject(groupName);

					for (Iterator j = group.keys(); j.hasNext(); ) {
						String entryId = (String) j.next();
						JSONObject entry = group.getJSONObject(entryId);

						entries.add(new ListEntry(entryId, entry.getString("title"), entry.getString("value")));
					}

					entriesByKey.put(groupName, entries);

					sortEntries(groupName);
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
