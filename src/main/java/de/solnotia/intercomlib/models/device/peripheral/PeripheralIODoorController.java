/*
 * Door controller peripheral with relay outputs and input channels. It starts connected, without
 * push registration, with type index 8. The settings map sends joined relay times, default states,
 * toggle modes and names, plus input names, to the server. Passwords, security flags and biometric
 * flags go only into preferences through saveTo. loadFrom gathers the raw strings into a map for
 * Relay.parseRelays and InputChannel.parseInputs; loadFromJson parses the server JSON and hands
 * the relays to the timetable.
 */
package de.solnotia.intercomlib.models.device.peripheral;

import android.content.SharedPreferences;

import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.admin.InputChannel;
import de.solnotia.intercomlib.models.admin.Relay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PeripheralIODoorController extends PeripheralUserPwd {
	protected List relays;
	protected List inputs;
	
	public PeripheralIODoorController() {
		super();
		
		connected = true;
		registeredPush = false;
		configurable = true;
		
		relays = new ArrayList();
		inputs = new ArrayList();
		
		index = 8;
	}
	
	@Override
	public final Peripheral copyFrom(Peripheral oldDevice) {
		super.copyFrom(oldDevice);
		// The source must also be a door controller, or this cast throws.
		PeripheralIODoorController tmpDevice = (PeripheralIODoorController) oldDevice;
		
		// Relays and inputs are rebuilt through copy constructors, so changes to the copy leave
		// the source unaffected.
		this.relays.clear();
		for (Relay r : (List<Relay>) tmpDevice.relays) {
			this.relays.add(new Relay(r));
		}
		
		this.inputs.clear();
		for (InputChannel i : (List<InputChannel>) tmpDevice.inputs) {
			this.inputs.add(new InputChannel(i));
		}
		
		return this;
	}
	
	@Override
	public final Map getSettingsMap() {
		Map map = super.getSettingsMap();
		
		if (this.relays != null) {
			map.put("outputtriggertimes", Relay.joinDurations(this.relays));
			map.put("outputdefaultstates", Relay.joinOpenStates(this.relays));
			map.put("outputtoggle-modes", Relay.joinToggleFlags(this.relays));
			
			// Names are added only when the first relay has a custom name.
			if (this.relays != null && this.relays.size() > 0 && ((Relay)this.relays.get(0)).getCustomName() != null) {
				map.put("outputnames", Relay.joinCustomNames(this.relays));
			}
		}
		
		// Input names are sent only when at least one input exists and the first one has a name.
		if (this.inputs != null && this.inputs.size() > 0 && ((InputChannel)this.inputs.get(0)).getName() != null) {
			map.put("inputnames", InputChannel.joinNames(this.inputs));
		}
		
		return map;
	}

	@Override
	public final void saveTo(SharedPreferences.Editor prefsEditor, String namespace, int index) {
		super.saveTo(prefsEditor, namespace, index);
		
		String pfx = prefsKeyPrefix(namespace, index);
		// These authentication settings are written only here, not in getSettingsMap, so they are
		// never part of the server settings or triggerrelay parameters.
		prefsEditor.putString(pfx + "passwords", Relay.joinPasswords(this.relays));
		prefsEditor.putString(pfx + "securityenabled", Relay.joinSecurityFlags(this.relays));
		prefsEditor.putString(pfx + "usebiometrics", Relay.joinBiometricFlags(this.relays));
	}
	
	@Override
	public final void loadFrom(SharedPreferences prefs, String namespace, int index) {
		super.loadFrom(prefs, namespace, index);
		String pfx = prefsKeyPrefix(namespace, index);
		
		// Missing preference keys become null values in the map passed to the parser.
		Map relayData = new HashMap();
		relayData.put("relays", prefs.getString(pfx + "relays", null));
		relayData.put("outputtriggertimes", prefs.getString(pfx + "outputtriggertimes", null));
		relayData.put("outputdefaultstates", prefs.getString(pfx + "outputdefaultstates", null));
		relayData.put("outputtoggle-modes", prefs.getString(pfx + "outputtoggle-modes", null));
		relayData.put("outputnames", prefs.getString(pfx + "outputnames", null));
		relayData.put("passwords", prefs.getString(pfx + "passwords", null));
		relayData.put("securityenabled", prefs.getString(pfx + "securityenabled", null));
		relayData.put("usebiometrics", prefs.getString(pfx + "usebiometrics", null));
		// Passing null means no existing relays are merged in; loadFromJson passes the current
		// relays instead.
		this.relays = Relay.parseRelays(relayData, null);
		relayData = new HashMap();
		relayData.put("inputs", prefs.getString(pfx + "inputs", null));
		relayData.put("inputnames", prefs.getString(pfx + "inputnames", null));
		this.inputs = InputChannel.parseInputs(relayData);
	}
	
	@Override
	public final void loadFromJson(JSONObject hw) {
		super.loadFromJson(hw);
		
		try {
			if (hw.has("relays")) {
				this.relays = Relay.parseRelays(IntercomUtils.jsonToMap(hw.getJSONObject("relays")), this.relays);
				
				// When relays are present but inputs are missing or not an object, a default
				// {"inputs": "2"} is written into the caller's JSON.
				if (!hw.has("inputs") || !(hw.get("inputs") instanceof JSONObject)) {
					JSONObject tmpInputs = new JSONObject();
					tmpInputs.put("inputs","2");
					hw.put("inputs", tmpInputs);
				}
			}
			
			// If neither "relays" nor "inputs" is present, this lookup throws and the catch skips
			// the rest. Inputs then keep their old value and the timetable gets no outputs.
			this.inputs = InputChannel.parseInputs(IntercomUtils.jsonToMap(hw.getJSONObject("inputs")));
		
			// pass the relays to the timetable
			if (this.timetable != null) {
				// super.loadFromJson has already built or cleared the timetable, so it exists here
				// only when the JSON had valid rules.
				this.timetable.setOutputs(this.relays);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final Map buildRequestParams(String action, String data) {
		Map params = super.buildRequestParams(action, data);
		
		// A relay trigger sends the full settings map plus the chosen relay under "relay"; other
		// actions get only the base parameters.
		if ("triggerrelay".equals(action)) {
			params.putAll(this.getSettingsMap());
			params.put("relay", data);
		}
		return params;
	}

	/**
	 * Replaces the list reference; mergeState uses this to install relays carrying the saved
	 * authentication settings.
	 */
	public final void setRelays(List relays) {
		this.relays = relays;
	}
	
	public final List getRelays() {
		return this.relays;
	}
	
	public final List getInputs() {
		return this.inputs;
	}
}
