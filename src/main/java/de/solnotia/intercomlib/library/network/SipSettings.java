package de.solnotia.intercomlib.library.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIP configuration of a device as sip.cgi reports it. Each setting has a flag telling
 * whether the device reported it (only those are sent back when saving) and its value. The relay
 * passcodes are listed in relay order.
 */
public final class SipSettings {
	private boolean enableAvailable;
	private boolean enabled;
	private boolean registerUrlAvailable;
	private String registerUrl;
	private boolean registerUserAvailable;
	private String registerUser;
	private boolean registerPasswordAvailable;
	private String registerPassword;
	private boolean autocallUrlAvailable;
	private String autocallUrl;
	private boolean dtmfAvailable;
	private boolean dtmfEnabled;
	private boolean lightPasscodeAvailable;
	private String lightPasscode;
	private boolean ancAvailable;
	private boolean ancEnabled;
	private boolean incomingCallEnableAvailable;
	private boolean incomingCallEnabled;
	private boolean incomingCallUserAvailable;
	private String incomingCallUser;
	private boolean ringTimeLimitAvailable;
	private int ringTimeLimit;
	private boolean callTimeLimitAvailable;
	private int callTimeLimit;
	private boolean micVolumeAvailable;
	private int micVolume;
	private boolean speakerVolumeAvailable;
	private int speakerVolume;
	private boolean lastErrorCodeAvailable;
	private int lastErrorCode;
	private boolean prioritizeAppAvailable;
	private boolean prioritizeApp;
	private List<String> relayPasscodes = new ArrayList<String>();

	public SipSettings() {
	}

	/**
	 * Copies every setting of another instance; the relay passcodes go into a new list, so editing
	 * the copy leaves the original as it was.
	 */
	public SipSettings(SipSettings other) {
		this.enableAvailable = other.enableAvailable;
		this.enabled = other.enabled;
		this.registerUrlAvailable = other.registerUrlAvailable;
		this.registerUrl = other.registerUrl;
		this.registerUserAvailable = other.registerUserAvailable;
		this.registerUser = other.registerUser;
		this.registerPasswordAvailable = other.registerPasswordAvailable;
		this.registerPassword = other.registerPassword;
		this.autocallUrlAvailable = other.autocallUrlAvailable;
		this.autocallUrl = other.autocallUrl;
		this.dtmfAvailable = other.dtmfAvailable;
		this.dtmfEnabled = other.dtmfEnabled;
		this.lightPasscodeAvailable = other.lightPasscodeAvailable;
		this.lightPasscode = other.lightPasscode;
		this.ancAvailable = other.ancAvailable;
		this.ancEnabled = other.ancEnabled;
		this.incomingCallEnableAvailable = other.incomingCallEnableAvailable;
		this.incomingCallEnabled = other.incomingCallEnabled;
		this.incomingCallUserAvailable = other.incomingCallUserAvailable;
		this.incomingCallUser = other.incomingCallUser;
		this.ringTimeLimitAvailable = other.ringTimeLimitAvailable;
		this.ringTimeLimit = other.ringTimeLimit;
		this.callTimeLimitAvailable = other.callTimeLimitAvailable;
		this.callTimeLimit = other.callTimeLimit;
		this.micVolumeAvailable = other.micVolumeAvailable;
		this.micVolume = other.micVolume;
		this.speakerVolumeAvailable = other.speakerVolumeAvailable;
		this.speakerVolume = other.speakerVolume;
		this.lastErrorCodeAvailable = other.lastErrorCodeAvailable;
		this.lastErrorCode = other.lastErrorCode;
		this.prioritizeAppAvailable = other.prioritizeAppAvailable;
		this.prioritizeApp = other.prioritizeApp;
		this.relayPasscodes = new ArrayList<String>(other.relayPasscodes);
	}

	public boolean isEnableAvailable() {
		return enableAvailable;
	}

	public void setEnableAvailable(boolean available) {
		this.enableAvailable = available;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRegisterUrlAvailable() {
		return registerUrlAvailable;
	}

	public void setRegisterUrlAvailable(boolean available) {
		this.registerUrlAvailable = available;
	}

	public String getRegisterUrl() {
		return registerUrl;
	}

	public void setRegisterUrl(String registerUrl) {
		this.registerUrl = registerUrl;
	}

	public boolean isRegisterUserAvailable() {
		return registerUserAvailable;
	}

	public void setRegisterUserAvailable(boolean available) {
		this.registerUserAvailable = available;
	}

	public String getRegisterUser() {
		return registerUser;
	}

	public void setRegisterUser(String registerUser) {
		this.registerUser = registerUser;
	}

	public boolean isRegisterPasswordAvailable() {
		return registerPasswordAvailable;
	}

	public void setRegisterPasswordAvailable(boolean available) {
		this.registerPasswordAvailable = available;
	}

	public String getRegisterPassword() {
		return registerPassword;
	}

	public void setRegisterPassword(String registerPassword) {
		this.registerPassword = registerPassword;
	}

	public boolean isAutocallUrlAvailable() {
		return autocallUrlAvailable;
	}

	public void setAutocallUrlAvailable(boolean available) {
		this.autocallUrlAvailable = available;
	}

	public String getAutocallUrl() {
		return autocallUrl;
	}

	public void setAutocallUrl(String autocallUrl) {
		this.autocallUrl = autocallUrl;
	}

	public boolean isDtmfAvailable() {
		return dtmfAvailable;
	}

	public void setDtmfAvailable(boolean available) {
		this.dtmfAvailable = available;
	}

	public boolean isDtmfEnabled() {
		return dtmfEnabled;
	}

	public void setDtmfEnabled(boolean dtmfEnabled) {
		this.dtmfEnabled = dtmfEnabled;
	}

	public boolean isLightPasscodeAvailable() {
		return lightPasscodeAvailable;
	}

	public void setLightPasscodeAvailable(boolean available) {
		this.lightPasscodeAvailable = available;
	}

	public String getLightPasscode() {
		return lightPasscode;
	}

	public void setLightPasscode(String lightPasscode) {
		this.lightPasscode = lightPasscode;
	}

	public boolean isAncAvailable() {
		return ancAvailable;
	}

	public void setAncAvailable(boolean available) {
		this.ancAvailable = available;
	}

	public boolean isAncEnabled() {
		return ancEnabled;
	}

	public void setAncEnabled(boolean ancEnabled) {
		this.ancEnabled = ancEnabled;
	}

	public boolean isIncomingCallEnableAvailable() {
		return incomingCallEnableAvailable;
	}

	public void setIncomingCallEnableAvailable(boolean available) {
		this.incomingCallEnableAvailable = available;
	}

	public boolean isIncomingCallEnabled() {
		return incomingCallEnabled;
	}

	public void setIncomingCallEnabled(boolean incomingCallEnabled) {
		this.incomingCallEnabled = incomingCallEnabled;
	}

	public boolean isIncomingCallUserAvailable() {
		return incomingCallUserAvailable;
	}

	public void setIncomingCallUserAvailable(boolean available) {
		this.incomingCallUserAvailable = available;
	}

	public String getIncomingCallUser() {
		return incomingCallUser;
	}

	public void setIncomingCallUser(String incomingCallUser) {
		this.incomingCallUser = incomingCallUser;
	}

	public boolean isRingTimeLimitAvailable() {
		return ringTimeLimitAvailable;
	}

	public void setRingTimeLimitAvailable(boolean available) {
		this.ringTimeLimitAvailable = available;
	}

	public int getRingTimeLimit() {
		return ringTimeLimit;
	}

	public void setRingTimeLimit(int ringTimeLimit) {
		this.ringTimeLimit = ringTimeLimit;
	}

	public boolean isCallTimeLimitAvailable() {
		return callTimeLimitAvailable;
	}

	public void setCallTimeLimitAvailable(boolean available) {
		this.callTimeLimitAvailable = available;
	}

	public int getCallTimeLimit() {
		return callTimeLimit;
	}

	public void setCallTimeLimit(int callTimeLimit) {
		this.callTimeLimit = callTimeLimit;
	}

	public boolean isMicVolumeAvailable() {
		return micVolumeAvailable;
	}

	public void setMicVolumeAvailable(boolean available) {
		this.micVolumeAvailable = available;
	}

	public int getMicVolume() {
		return micVolume;
	}

	public void setMicVolume(int micVolume) {
		this.micVolume = micVolume;
	}

	public boolean isSpeakerVolumeAvailable() {
		return speakerVolumeAvailable;
	}

	public void setSpeakerVolumeAvailable(boolean available) {
		this.speakerVolumeAvailable = available;
	}

	public int getSpeakerVolume() {
		return speakerVolume;
	}

	public void setSpeakerVolume(int speakerVolume) {
		this.speakerVolume = speakerVolume;
	}

	public boolean isLastErrorCodeAvailable() {
		return lastErrorCodeAvailable;
	}

	public void setLastErrorCodeAvailable(boolean available) {
		this.lastErrorCodeAvailable = available;
	}

	public int getLastErrorCode() {
		return lastErrorCode;
	}

	public void setLastErrorCode(int lastErrorCode) {
		this.lastErrorCode = lastErrorCode;
	}

	public boolean isPrioritizeAppAvailable() {
		return prioritizeAppAvailable;
	}

	public void setPrioritizeAppAvailable(boolean available) {
		this.prioritizeAppAvailable = available;
	}

	public boolean isPrioritizeApp() {
		return prioritizeApp;
	}

	public void setPrioritizeApp(boolean prioritizeApp) {
		this.prioritizeApp = prioritizeApp;
	}

	public List<String> getRelayPasscodes() {
		return relayPasscodes;
	}

	public void setRelayPasscodes(List<String> relayPasscodes) {
		this.relayPasscodes = relayPasscodes;
	}
}
