/*
 * Peripheral identified by a uid string. The uid is added to the settings map when non-empty,
 * persisted under "uid" and read from JSON. getIdentity appends it, so two units of the same type
 * compare equal only when their uids match.
 */
package de.solnotia.intercomlib.models.device.peripheral;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PeripheralId extends Peripheral {
	protected String uid;
	
	@Override
	public final Peripheral copyFrom(Peripheral oldDevice) {
		super.copyFrom(oldDevice);
		// The source must also be a PeripheralId, or this cast throws.
		this.uid = ((PeripheralId)oldDevice).uid;
		return this;
	}
	
	@Override
	public final Map getSettingsMap() {
		Map map = super.getSettingsMap();
		if (this.uid != null && this.uid.length() > 0) {
			map.put("uid", this.uid);
		}
		
		return map;
	}
	
	@Override
	public final void loadFrom(SharedPreferences prefs, String namespace, int index) {
		super.loadFrom(prefs, namespace, index);
		String pfx = prefsKeyPrefix(namespace, index);
		this.uid = prefs.getString(pfx + "uid", null);
	}
	
	@Override
	public final void loadFromJson(JSONObject hw) {
		super.loadFromJson(hw);
		
		try {
			if (hw.has("uid")) {
				this.uid = hw.getString("uid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}
	
	@Override
	public final String getIdentity() {
		if (uid != null) {
			// For short name "Sensor" and uid "AB12CD34", the identity is "Sensor (AB12CD34)".
			return super.getIdentity() + " (" + uid + ")";
		}
		return super.getIdentity();
	}
	
	@Override
	public final String getUid() {
		return this.uid;
	}
	
	@Override
	public final boolean isValid() {
		// Valid only for a non-null uid exactly eight characters long that also passes the pattern
		// check.
		if (uid == null) {
			return false;
		}
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
		Matcher matcher = pattern.matcher(this.uid);
		return (uid != null && uid.length() == 8 && matcher.find());
	}
}
