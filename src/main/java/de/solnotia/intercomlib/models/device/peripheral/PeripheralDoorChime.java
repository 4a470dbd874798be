/*
 * Door chime peripheral with a volume and a list of doorbell configurations. It starts
 * disconnected, without push registration, at volume 100, with type index 7. Volume travels as a
 * string in prefs, settings maps and JSON, and configs are rebuilt from JSON or copied from
 * another chime.
 */
package de.solnotia.intercomlib.models.device.peripheral;

import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeripheralDoorChime extends PeripheralUserPwd {
	protected int volume;
	
	public PeripheralDoorChime() {
		super();
		
		connected = false;
		registeredPush = false;
		volume = 100;
		configurable = true;
		
		index = 7;
	}
	
	@Override
	public final Peripheral copyFrom(Peripheral old) {
		super.copyFrom(old);

		// The source must also be a door chime, or this cast throws.
		PeripheralDoorChime oldDoorChime = (PeripheralDoorChime) old;
		this.volume = oldDoorChime.volume;

		// Old configs are replaced by whatever a fresh PeripheralDoorbell's copyFrom returns for
		// each source entry.
		this.configs.clear();
		for (Peripheral2 p : (List<Peripheral2>) oldDoorChime.configs) {
			this.configs.add(new PeripheralDoorbell().copyFrom(p));
		}

		return this;
	}
	
	@Override
	public final Map copyFrom(Peripheral2 old404) {
		Map params = super.copyFrom(old404);
		if (old404 != null && old404 instanceof PeripheralDoorbell) {
			PeripheralDoorbell doorBell = (PeripheralDoorbell) old404;
			// A doorbell with no device value gets this chime's user prefix before its values are
			// added.
			if (doorBell.getDevice() == null || doorBell.getDevice().length() == 0) {
				doorBell.setDevice(this.getUserPrefix());
				old404 = doorBell;
			}
		}
		params.putAll(old404.getDisplayName());
		return params;
	}
	
	@Override
	public final Map getSettingsMap() {
		Map map = super.getSettingsMap();
		map.put("volume", String.valueOf(volume));
		
		return map;
	}
	
	@Override
	public final void loadFrom(SharedPreferences prefs, String namespace, int index) {
		super.loadFrom(prefs, namespace, index);
		String pfx = prefsKeyPrefix(namespace, index);
		// The stored string is parsed back into the integer written by getSettingsMap.
		this.volume = Integer.parseInt(prefs.getString(pfx + "volume", null));
	}
	
	@Override
	public final void loadFromJson(JSONObject hw) {
		super.loadFromJson(hw);
		
		try {
			if (hw.has("volume")) {
				// JSON carries the volume as a string.
				this.volume = Integer.parseInt(hw.getString("volume"));
			}
			
			// Configs are cleared even when "configs" is absent, so the JSON alone decides the
			// list.
			this.configs.clear();
			if (hw.has("configs")) {
				JSONArray rawConf = hw.getJSONArray("configs");
				for (int i = 0; i < rawConf.length(); i++) {
					JSONObject rawElement = rawConf.getJSONObject(i);
					PeripheralDoorbell tmpDoorbell = new PeripheralDoorbell();
					tmpDoorbell.loadFromJson(rawElement);
					this.configs.add(tmpDoorbell);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setVolume(int volume) {
		this.volume = volume;
	}
	
	public final int getVolume() {
		return volume;
	}
}
