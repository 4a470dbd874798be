/*
 * Base model for peripherals attached to an intercom, holding common state: custom name, ringtone,
 * push flag, timetable and firmware version. It moves this state between SharedPreferences, server
 * JSON and the raw settings map sent to the server. Static helpers do several jobs: they load a
 * list from keys under "intercom.<namespace>.peripherals.<index>.", create subclasses by
 * reflection from a type suffix, merge user state from a saved list, and write a list back.
 * Subclasses extend the load, save, settings and copy methods by calling super first. Equality and
 * hashing rest on getIdentity.
 */
package de.solnotia.intercomlib.models.device.peripheral;

import android.content.SharedPreferences;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.Device;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Peripheral extends Device {
	/**
	 * Holds BasicNameValuePair entries; created lazily by addHttpParam, and copyFrom shares the
	 * same list instance rather than copying it.
	 */
	private List httpParams;
	protected String connectionKey;
	protected boolean configurable;
	/**
	 * User-chosen name; null means the resource name is shown. It is kept Base64-encoded as
	 * UTF-16BE under the "name" key in prefs and settings maps.
	 */
	protected String name2;
	/**
	 * removeDisconnected drops peripherals whose flag is false.
	 */
	protected boolean connected;
	protected String ringtone;
	protected boolean registeredPush;
	protected ActionSchedule timetable;
	protected boolean doorSensor;
	protected List configs;
	protected int fwVersion;
	
	public Peripheral() {
		// The connection key string is looked up by the runtime simple class name.
		connectionKey = GeneralUtils.getStringByName(IntercomApp.getAppContext(), "admin_peripheral_connection_" + this.getClass().getSimpleName());
		connected = true;
		configs = new ArrayList();
		fwVersion = 0;
		
		// set default conf
		if (ringtone == null) {
			// ringtone is still null and connected was just set to true, so every instance starts
			// with the default ringtone and push registered; subclass constructors then override
			// connected and registeredPush.
			if (connected) {
				ringtone = IntercomUtils.getResourceTitle(IntercomApp.getAppContext());
				registeredPush = true;
			}
		}
	}

	///////////////// static loaders from symbolic names
	public static List listAllTypes() {
		// Returns fresh prototype instances, one per known type; findClassByIndex matches their
		// type index.
		List knownTypes = new ArrayList();

		knownTypes.add(new PeripheralDoorChime());
		knownTypes.add(new PeripheralIODoorController());

		return knownTypes;
	}
	
	/**
	 * The record is either a JSONObject carrying "type" or a bare type suffix. Either way, the
	 * class name is the full Peripheral class name plus the suffix, so "DoorChime" resolves to
	 * PeripheralDoorChime. Any failure is printed and null is returned.
	 */
	private static Peripheral createFrom(Object record) {
		Peripheral tmp = null;

		try {
			if (record instanceof JSONObject) {
				tmp = (Peripheral) Class.forName(Peripheral.class.getName()
						+ ((JSONObject) record).getString("type")).newInstance();
				tmp.loadFromJson((JSONObject) record);
			} else {
				tmp = (Peripheral) Class.forName(Peripheral.class.getName() + record).newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tmp;
	}

	/**
	 * With the current prototypes, 7 yields PeripheralDoorChime, 8 yields
	 * PeripheralIODoorController, and any other index yields null.
	 */
	public static Class findClassByIndex(int index) {
		for (Device tmp : (List<Device>) Peripheral.listAllTypes()) {
			if (index == tmp.getIndex()) {
				return tmp.getClass();
			}
		}
		return null;
	}
	
	//////////////////// STATIC METHODS WORKING WITH LISTS
	protected static String prefsKeyPrefix(String namespace, int index) {
		// For namespace "main" and index 2, the prefix is "intercom.main.peripherals.2.".
		return "intercom." + namespace + ".peripherals." + index + ".";
	}

	/**
	 * Loads all peripherals
	 */
	public static List loadAll(SharedPreferences prefs, String namespace) {
		// Every key of one peripheral shares its index segment, so the first key seen for an index
		// triggers loading and later keys are skipped. The result follows the preference map's
		// iteration order, not index order. A peripheral whose class fails to resolve or load is
		// printed and left out.
		String prefsPrefix = "intercom." + namespace + ".peripherals.";

		List loaded = new ArrayList();
		List loadedInd = new ArrayList();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getKey().startsWith(prefsPrefix)) {
				// The key "intercom.main.peripherals.3.ringtone" leaves "3.ringtone", and the part
				// before the first dot gives 3.
				int index = Integer.parseInt(entry.getKey().replace(prefsPrefix, "").split("\\.")[0]);

				if (loadedInd.contains(index)) {
					continue;
				}
				loadedInd.add(index);

				String className = prefs.getString(prefsPrefix + index + ".class", null);
				try {
					// The ".class" value holds a simple class name, resolved within this package.
					Peripheral p = (Peripheral) Class.forName(Peripheral.class.getPackage().getName() + "." + className).newInstance();
					p.loadFrom(prefs, namespace, index);
					loaded.add(p);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return loaded;
	}

	/**
	 * For given list of loaded peripherals cleans-up all disconnected ones
	 */
	public static List removeDisconnected(List loaded) {
		// Matches are collected first and removed afterwards, because removing while iterating
		// would break the loop. The same list is changed in place and returned.
		List toRemove = new ArrayList();
		for (Peripheral p : (List<Peripheral>) loaded) {
			if (!p.connected) {
				toRemove.add(p);
			}
		}
		loaded.removeAll(toRemove);
		return loaded;
	}

	/**
	 * For given list of loaded peripherals takes over the ringtone, push and relay auth settings of the saved ones
	 */
	public static List mergeState(List loaded, List list) {
		if (list != null) {
			for (Peripheral per : (List<Peripheral>) loaded) {
				for (Peripheral saved : (List<Peripheral>) list) {
					// Pairs are matched by uid. The saved entry wins for ringtone, push flag and,
					// when both are door controllers, relay authentication settings.
					if (per.getUid().equals(saved.getUid())) {
						// merge ringtone and push info
						if (!per.ringtone.equals(saved.ringtone)) {
							per.ringtone = saved.ringtone;
						}
						
						if (per.registeredPush != saved.registeredPush) {
							per.registeredPush = saved.registeredPush;
						}
						
						if (per instanceof PeripheralIODoorController && saved instanceof PeripheralIODoorController) {
							((PeripheralIODoorController)per).setRelays(Relay.copyAuthSettings(((PeripheralIODoorController)per).getRelays(), ((PeripheralIODoorController)saved).getRelays()));
						}
					}
				}
			}
		}
		return loaded;
	}

	/**
	 * Saves list
	 */
	public static void saveAll(SharedPreferences prefs, SharedPreferences.Editor edit, List peripherals, String namespace) {
		// A null list writes nothing and removes nothing.
		if (peripherals != null) {
			String prefixPeriph = "intercom." + namespace + ".peripherals.";

			// Every old key under the prefix is removed first, so a shorter list leaves no stale
			// entries. For example, after three saved peripherals, saving two drops all index-2
			// keys. Neither editor call is committed here; the caller must apply the editor.
			for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
				if (entry.getKey().startsWith(prefixPeriph)) {
					edit.remove(entry.getKey());
				}
			}

			// Indices are renumbered 0 to n-1 in list order.
			int index = 0;
			for (Peripheral peripheral : (List<Peripheral>) peripherals) {
				peripheral.saveTo(edit, namespace, index++);
			}
		}
	}

	/**
	 * Parses HW peripherals as object
	 */
	public static void addFromJsonArray(List current, JSONArray hw) {
		for (int i = 0; i < hw.length(); i++) {
			try {
				Object obj = null;
				// An object element such as {"x": {"type": "DoorChime"}} contributes the value
				// under its first key; any other element is passed to createFrom as is. Results
				// are appended to current, and failing elements are skipped.
				if (hw.get(i) instanceof JSONObject) {
					String key = (String) ((JSONObject) hw.get(i)).keys().next();
					obj = (Object) ((JSONObject) hw.get(i)).get(key);
				} else {
					obj = hw.get(i);
				}

				Peripheral per = createFrom(obj);
				if (per != null) {
					current.add(per);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	///////////////////// ORDER STUFF & COMPARATOR
	public static Comparator getComparator() {
		return new PeripheralNameComparator();
	}

	// copies data from another one
	public Peripheral copyFrom(Peripheral previous) {
		name2 = previous.name2;
		registeredPush = previous.registeredPush;
		ringtone = previous.ringtone;
		httpParams = previous.httpParams;
		
		if (previous.timetable != null) {
			try {
				timetable = new ActionSchedule(previous.timetable);
				timetable.setPeripheral(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		fwVersion = previous.fwVersion;
		return this;
	}

	/**
	 * Builds a new instance of the same runtime class through its no-arg constructor, so subclass
	 * constructor defaults apply before the copy. Returns null if creation fails.
	 */
	public static Peripheral copyOf(Peripheral peripheral) {
		Peripheral out = null;
		try {
			out = (Peripheral) peripheral.getClass().newInstance();
			out.copyFrom(peripheral);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Returns the request parameters for the given config
	 */
	public Map copyFrom(Peripheral2 old) {
		// Base returns an empty mutable map that subclass overrides fill.
		return new HashMap();
	}

	/**
	 * Saves peripheral with given index properties/fields in preferences
	 */
	public void saveTo(SharedPreferences.Editor prefsEditor, String namespace, int index) {
		// "class" stores the simple name that loadAll resolves. The settings map then adds "type"
		// and the encoded "name", which loadFrom decodes; every settings value must be a String
		// for the cast below.
		String pfx = prefsKeyPrefix(namespace, index);

		// common
		prefsEditor.putString(pfx + "class", getClass().getSimpleName());
		prefsEditor.putBoolean(pfx + "registeredPush", registeredPush);
		prefsEditor.putString(pfx + "ringtone", ringtone);

		// setting dependent
		for (Map.Entry attr : (Set<Map.Entry>) this.getSettingsMap().entrySet()) {
			prefsEditor.putString(pfx + attr.getKey(), (String) attr.getValue());
		}
	}

	/**
	 * Loads peripheral with given index properties/fields from preferences
	 */
	public void loadFrom(SharedPreferences prefs, String namespace, int index) {
		String pfx = prefsKeyPrefix(namespace, index);

		// common
		registeredPush = prefs.getBoolean(pfx + "registeredPush", true);
		ringtone = prefs.getString(pfx + "ringtone", null);

		// setting dependent
		name2 = prefs.getString(pfx + "name", null);
		if (name2 != null) {
			name2 = GeneralUtils.decodeBase64ToString(name2, "UTF-16BE");
		}
	}

	/**
	 * Returns a raw string settings map for given Peripheral type with values used by the server
	 */
	public Map getSettingsMap() {
		HashMap attr = new HashMap();
		// PeripheralDoorChime yields "DoorChime", the same suffix that createFrom appends again.
		attr.put("type", getClass().getSimpleName().replace(Peripheral.class.getSimpleName(), ""));
		if (name2 != null) {
			attr.put("name", GeneralUtils.encodeBase64Charset(name2, "UTF-16BE"));
		}
		return attr;
	}

	/**
	 * Load peripheral data directly from JSON given as input param
	 */
	public void loadFromJson(JSONObject hw) {
		// A timetable is kept only when "timetables" is present and setRules reports success;
		// otherwise any existing timetable is cleared. A missing "fw-version" keeps the current
		// value.
		try {
			if (hw.has("name")) {
				this.name2 = GeneralUtils.decodeBase64ToString(hw.getString("name"), "UTF-16BE");
			}
			boolean hasTimetable = false;
			
			// fwVersion
			if (hw.has("fw-version")) {
				this.fwVersion = hw.getInt("fw-version");
			}
			
			// load timetables
			if (hw.has("timetables")) {
				timetable  = new ActionSchedule(null, null);
				timetable.setPeripheral(this);
				hasTimetable = timetable.setRules(hw.getJSONArray("timetables"));
			}
			if (!hasTimetable) {
				timetable = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	///////////////////////// GETTERS & SETTERS

	/**
	 * Sets the custom name of this peripheral
	 */
	public final void setName(String name) {
		this.name2 = name;
	}

	/**
	 * BasicNameValuePair compares name and value, so only an exact duplicate pair is ignored.
	 */
	public final void addHttpParam(String name, String value) {
		if (httpParams == null) {
			httpParams = new ArrayList();
		}

		BasicNameValuePair bnvp = new BasicNameValuePair(name, value);
		if (!this.httpParams.contains(bnvp)) {
			this.httpParams.add(bnvp);
		}
	}

	public final void setRegisteredPush(boolean registeredPush) {
		this.registeredPush = registeredPush;
	}

	public Map buildRequestParams(String key, String value) {
		return new HashMap();
	}

	public final void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}

	////////////////////////////////// OVERRIDDEN - EQUALS, HASH, DISPLAY
	@Override
	public boolean equals(Object obj) {
		// Two peripherals are equal when they share a runtime class and have equal identities,
		// where two null identities count as equal; hashCode uses the same identity, with 0 for
		// null.
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Peripheral p = (Peripheral) obj;

		String tmp1 = this.getIdentity();
		String tmp2 = p.getIdentity();
		if (tmp1 != null) {
			return tmp1.equals(tmp2);
		} else if (tmp2 != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		String tmp = this.getIdentity();
		return (tmp != null) ? tmp.hashCode() : 0;
	}

	public boolean isValid() {
		return true;
	}
	
	@Override
	public final String getTitle() {
		if (name2 == null) {
			return super.getTitle();
		}
		return name2;
	}

	public final String getRawName() {
		return this.name2;
	}

	public final String getConnectionKey() {
		return connectionKey;
	}

	@Override
	public final String getDescription() {
		// With a custom name set, the title shows that name and the description falls back to the
		// type's short name.
		if (name2 == null) {
			return super.getDescription();
		}
		return this.shortName;
	}

	public final String getDisplayLabel() {
		// For short name "Chime" and custom name "Front", this gives "Chime: Front"; a null or
		// empty custom name gives just "Chime".
		if (this.name2 != null && this.name2.length() > 0) {
			return this.shortName + ": " + this.name2;
		}
		return this.shortName;
	}
	
	public final boolean isRegisteredPush() {
		return this.registeredPush;
	}
	
	public final String getRingtone() {
		return this.ringtone;
	}
	
	public final int getFwVersion() {
		return this.fwVersion;
	}
	
	public final boolean isConfigurable() {
		return this.configurable;
	}
	
	public final List getConfigs() {
		return this.configs;
	}

	public final ActionSchedule getTimetable() {
		return timetable;
	}

	public String getIdentity() {
		// By default every instance of a type has the same identity and so compares equal.
		return shortName;
	}
	
	public final List getHttpParams() {
		return httpParams;
	}

	public final boolean isDoorSensor() {
		return doorSensor;
	}
	
	public String getUid() {
		return null;
	}
}
