/*
 * Reads an intercom's settings over HTTP into the user's Preferences object and writes them back.
 * load and save each pick one of three branches: the new platform, devices whose hashed MAC has a
 * known prefix, and the remaining devices. The new-platform branch reads "key:value" lines from
 * config.cgi, and from motion.cgi on firmware 99 and later, and maps each parameter onto
 * Preferences setters. save rebuilds the two shared parameter maps from Preferences and sends them
 * as update URLs. load sets the loaded flag, and save sends a motion update only when that flag is
 * set.
 */
package de.solnotia.intercomlib.library.archive;

import android.content.Context;

import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.library.utils.SettingUtils;
import de.solnotia.intercomlib.models.Defaults;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.Preferences;
import de.solnotia.intercomlib.models.RingMode;
import de.solnotia.intercomlib.models.admin.ModelCatalog;
import de.solnotia.intercomlib.models.admin.MotionDirection;
import de.solnotia.intercomlib.models.admin.MotionSettings;
import de.solnotia.logging.IntParser;
import de.solnotia.logging.Log2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DeviceConfigurator {

    private static final String LOG_TAG = "a";
    private final int timeoutMillis = 10000;
    /**
     * Config parameter name -> string value. Cleared at the start of every load and save, and
     * filled and read by the put/apply helpers, so those helpers depend on that ordering.
     */
    LinkedHashMap params = new LinkedHashMap();
    /**
     * Parameter map for motion.cgi, cleared together with params.
     */
    LinkedHashMap motionParams = new LinkedHashMap();
    /**
     * True only after load has read every motion value on firmware 99 or later. Reset at the start
     * of each load.
     */
    private boolean loaded;

    /**
     * Replaced by Preferences.forObject(user) at the start of each load and save.
     */
    private Preferences config;

    private ServerProxy httpHelper = ServerProxy.getInstance();

    private Intercom device;

    private Context context;

    public DeviceConfigurator(Intercom device) {
        this.device = device;
        context = IntercomApp.getAppContext();
    }

    public static Preferences createConfig(String userName) {
        return Preferences.forObject(userName);
    }

    // Reads "key<separator>value" lines until the first line without the separator
    private LinkedHashMap fetchParams(String path, String separator) throws IOException {
        LinkedHashMap result = new LinkedHashMap();
        HttpURLConnection urlConnection = httpHelper.openConnectionWithMode(this.device.getUser(), this.device.getPassword(), path, this.context, ConnectionMode.DEFAULT, this.device.isHttpsSupported());
        // Any status other than 200 throws, which aborts the calling load.
        if (urlConnection.getResponseCode() != 200) {
            throw new IOException("access failed: " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        String line = reader.readLine();
        while (line != null && line.contains(separator)) {
            // String.split takes a regex, which is harmless for ":" and "=". "a:b:c" stores a ->
            // b, so text after a second separator is lost. "key:" stores an empty value. A
            // repeated key keeps its last value.
            String[] temparray = line.split(separator);
            if (temparray.length < 2) {
                result.put(temparray[0].trim(), "");
            } else {
                result.put(temparray[0].trim(), temparray[1].trim());
            }
            line = reader.readLine();
        }
        return result;
    }

    /**
     * Appends "&key=value" for each entry in the map's iteration order to a service path that
     * already holds "?action=update". For example, {a=1, b=2} gives "/x?action=update&a=1&b=2".
     * Values are not URL-encoded here, which is why save encodes device-title itself. An empty map
     * sends the bare path.
     */
    private void sendUpdate(HashMap params, String serverService) throws IOException {
        StringBuilder payload = new StringBuilder(serverService);
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            payload.append("&" + key + "=" + ((String) params.get(key)));
        }
        String url = payload.toString();

        HttpURLConnection urlConnection = this.httpHelper.openDefaultConnection(this.device.getUser(), this.device.getPassword(), url, this.context, this.device.isHttpsSupported());
        if (urlConnection.getResponseCode() != 200) {
            throw new IOException(urlConnection.getResponseCode() + url + urlConnection.getResponseMessage());
        }
    }

    /**
     * Doorcom config and motion lists use ":" between key and value.
     */
    private LinkedHashMap fetchMap(String path) throws IOException {
        return fetchParams(path, ":");
    }

    private void putNtpHost() {
        this.params.put("ntp-host", this.config.getName());
    }

    /**
     * The presence of ntp-host marks the setting as locked. When the key is absent, the lock is
     * cleared and the stored name is left untouched.
     */
    private void applyNtpHost() {
        if (this.params.containsKey("ntp-host")) {
            this.config.setLocked(true);
            this.config.setName((String) this.params.get("ntp-host"));
        } else {
            this.config.setLocked(false);
        }
    }

    /**
     * On the new platform with firmware below 94, the value is forced to the default before it is
     * sent. The ring-volume setting is converted with SettingUtils.toModeValue and sent as
     * irledmode.
     */
    private void putIrLedMode() {
        if (IntercomUtils.isNewPlatform() && this.device.getCameraVersion() < 94) {
            this.config.setRingVolume(Defaults.DEFAULT_MODE);
        }
        this.params.put("irledmode", String.valueOf(SettingUtils.toModeValue(this.config.getRingVolume())));
    }

    private void applyIrLedMode() {
        // A missing key is filled with the default mode value first, so the parse below always has
        // a string to work on.
        if (!this.params.containsKey("irledmode")) {
            this.params.put("irledmode", SettingUtils.toModeValue(Defaults.DEFAULT_MODE).toString());
        }
        int ledMode;
        try {
            ledMode = Integer.parseInt((String) this.params.get("irledmode"));
        } catch (Exception e) {
            // A value that cannot be parsed becomes 0 before normalizeMode is applied.
            ledMode = 0;
            e.printStackTrace();
        }
        this.config.setRingVolume(SettingUtils.normalizeMode(ledMode));
    }


    /**
     * The setting key map gives device name -> index, and the config map gives index -> value. For
     * example, key "k" -> 0 with config {0: 128} appends "&k=128".
     */
    private void sendMotionUpdate() throws IOException {
        StringBuilder payload = new StringBuilder("/local/Doorcom/param.cgi?action=update");

        HashMap settingKeyMap = SettingUtils.createSettingKeyMap();
        HashMap currentConfig = this.config.getMap();

        // When the two maps differ in size, no pairs are appended and a bare "action=update" is
        // sent.
        if (settingKeyMap.size() == currentConfig.size()) {
            for (Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>) settingKeyMap.entrySet()) {
                String key = entry.getKey();
                Integer setting = entry.getValue();
                if (key != null && key.length() > 0) {
                    payload.append("&" + key + "=" + currentConfig.get(setting));
                }
            }
        }
        String url = payload.toString();
        HttpURLConnection urlConnection = this.httpHelper.openDefaultConnection(this.device.getUser(), this.device.getPassword(), url, this.context, this.device.isHttpsSupported());
        if (urlConnection.getResponseCode() != 200) {
            throw new IOException(urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());
        }
    }

    /**
     * Fills the config map with index -> value from "name=value" lines of the ImageSource group.
     */
    private void loadImageSources() throws IOException {
        HashMap deviceImageSourceMap = SettingUtils.createSettingKeyMap();
        HashMap result = new HashMap();
        HttpURLConnection urlConnection = this.httpHelper.openConnectionWithMode(this.device.getUser(), this.device.getPassword(), "/local/Doorcom/param.cgi?action=list&group=ImageSource", this.context, ConnectionMode.DEFAULT, this.device.isHttpsSupported());
        int soft;
        if (urlConnection.getResponseCode() == 200) {
            BufferedReader urlReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line = urlReader.readLine();

            while (line != null) {
                String[] split = line.split("=");
                // Keeps only lines that split into exactly two parts and whose name is in the key
                // map, so "a=b=c" is skipped. Indexes missing from the response leave the map
                // smaller, and sendMotionUpdate then sends no pairs.
                if (split != null && split.length == 2 && deviceImageSourceMap.containsKey(split[0])) {
                    int item = (Integer) deviceImageSourceMap.get(split[0]);
                    try {
                        soft = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        // A non-numeric value falls back to 128.
                        soft = 128;
                    }
                    result.put(item, soft);
                }
                line = urlReader.readLine();
            }
        } else {
            // When the response is not 200, indexes 0 to size-1 all get 128.
            for (int i = 0; i < deviceImageSourceMap.size(); i++) {
                result.put(i, 128);
            }
        }
        this.config.setMap(result);
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final int getFirmwareVersion() {
        return this.device.getCameraVersion();
    }

    public final void load() throws IOException {
        this.loaded = false;
        new StringBuilder("UserName (AdminLogInBug): ").append(this.device.getUser());
        new StringBuilder("UserName (AdminLogInBug): ").append(Preferences.isMissing(this.device.getUser()));
        // Every setter below writes into this user's Preferences object.
        this.config = Preferences.forObject(this.device.getUser());
        this.motionParams.clear();
        this.params.clear();
        if (IntercomUtils.isNewPlatform()) {
            this.params.putAll(fetchMap("/local/Doorcom/config.cgi?action=list"));
            // Motion and PIR values are read only when the device's active flag is set.
            if(this.device.isActiveFlag()) {
                try {
                    // Any exception in this block, such as a missing "enabled" key, is swallowed
                    // and leaves loaded false. The PIR reads that follow still run.
                    if (this.device.getCameraVersion() >= 99) {
                        this.motionParams.putAll(fetchMap("/local/Doorcom/motion.cgi?action=list"));
                        this.config.setMotion(((String) this.motionParams.get("enabled")).equals("1"));
                        MotionSettings motionSettings = this.config.getSettings();
                        // Only cloud-recording devices load their motion settings from the
                        // motion.cgi values.
                        if (this.device.hasCloudRecordingFlag()) {
                            motionSettings.loadFromMap(motionParams);
                        }
                        this.config.setSettings(motionSettings);
                        // The hold time is read from the key "motionblock(int)". Missing or
                        // non-numeric motionlvl and relaxation fall back to 0.
                        this.config.setHoldTime(Integer.parseInt((String) this.motionParams.get("motionblock(int)")));
                        this.config.setMotionLevel(IntParser.parseInt((String) this.motionParams.get("motionlvl"), Integer.valueOf(0)).intValue());
                        this.config.setRelaxation(IntParser.parseInt((String) this.motionParams.get("relaxation"), Integer.valueOf(0)).intValue());
                        HashMap extras = new HashMap();
                        // Comes from the config list and is converted from milliseconds with
                        // integer division, so "1500" becomes 1. It is stored under extras key 0.
                        extras.put(0, Integer.valueOf(IntParser.parseInt((String) this.params.get("output1triggertime"), Integer.valueOf(0)).intValue() / 1000));
                        this.config.setExtras(extras);
                        this.loaded = true;
                    }
                } catch (Exception e) {
                    new StringBuilder().append(Log2.getPrefix()).append(e.getMessage());
                }
                // A value of 0 or more means muted: "-1" gives false and "30000" gives true. This
                // matches save, which sends -1 when not muted. A missing key throws
                // NumberFormatException, which load does not catch.
                boolean _muted = Integer.parseInt((String) this.params.get("pirrelaxationtime")) >= 0;
                this.config.setMuted(_muted);
                if(!this.device.hasCloudRecordingFlag()) {
                    this.config.getSettings().setEnabled(_muted);
                }
                this.config.setDelay(Integer.parseInt((String) this.params.get("pirtriggertime")));
            }
            applyNtpHost();
            if (this.params.containsKey("diagnostic-sound-mode")) {
                int soundMode = Integer.parseInt((String) this.params.get("diagnostic-sound-mode"));
                // The value indexes RingMode.values(). Vibrate records whether the key was
                // present, and save writes the key back only when vibrate is set. An index outside
                // the enum throws.
                this.config.setRingMode(RingMode.values()[soundMode]);
                this.config.setVibrate(true);
            } else {
                this.config.setRingMode(RingMode.Standard);
                this.config.setVibrate(false);
            }
            new StringBuilder("Button LED mode: ").append((String) this.params.get("buttonledmode"));
            int ledMode;
            try {
                // A missing or non-numeric buttonledmode becomes 0.
                ledMode = Integer.parseInt((String) this.params.get("buttonledmode"));
            } catch (Exception e) {
                ledMode = 0;
                e.printStackTrace();
            }
            this.config.setContrast(SettingUtils.normalizeMode(ledMode));
            this.config.setProfile(new ModelCatalog((String) this.params.get("button-sound")));
            // When the support key is absent, the flag defaults to true.
            if (this.params.containsKey("watchalwayspermission-support")) {
                this.config.setExtraFlag("1".equals(this.params.get("watchalwayspermission-support")));
            } else {
                this.config.setExtraFlag(true);
            }
            // A negative maximum turns the active flag off, but the value is still stored as the
            // limit. When the key is absent, the limit keeps its previous value. A non-numeric
            // value throws.
            if(this.params.containsKey("watchalwaystimemax")) {
                final Integer timeMax = Integer.valueOf((String) this.params.get("watchalwaystimemax"));
                if (timeMax < 0) {
                    this.config.setActiveFlag(false);
                } else {
                    this.config.setActiveFlag(true);
                }
                this.config.setLimit(timeMax);
            }else{
                this.config.setActiveFlag(false);
            }
            // Falls back to 300 when the key is absent.
            this.config.setVolumeLevel(this.params.containsKey("watchalwaystime") ? Integer.valueOf((String) this.params.get("watchalwaystime")) : 300);
            // isKeycodesSupported is what hasKeypad reports, so keypad settings are read only for
            // keypad devices.
            if (this.device.isKeycodesSupported()) {
                String keypadBacklight = (String) this.params.get("keypad-backlight");
                // An absent keypad-backlight uses the default mode, and a non-numeric value
                // becomes 0.
                if (keypadBacklight != null) {
                    int backlightMode;
                    try {
                        backlightMode = Integer.parseInt(keypadBacklight);
                    } catch (Exception e) {
                        backlightMode = 0;
                        e.printStackTrace();
                    }
                    this.config.setGain(SettingUtils.normalizeMode(backlightMode));
                } else {
                    this.config.setGain(Defaults.DEFAULT_MODE);
                }
                this.config.setLightEnabled("1".equals(this.params.get("keypad-sound")));
            }
            // Info-panel values fall back to LED mode 1 and brightness 100. The brightness is
            // stored as given, without normalizeMode.
            if (this.device.isAllowedRemote()) {
                new StringBuilder("Infopanel LED mode: ").append((String) this.params.get("infopanelledmode"));
                try {
                    ledMode = Integer.parseInt((String) this.params.get("infopanelledmode"));
                } catch (Exception e) {
                    ledMode = 1;
                    e.printStackTrace();
                }
                this.config.setBrightness(SettingUtils.normalizeMode(ledMode));
                try {
                    ledMode = Integer.parseInt((String) this.params.get("infopanelbrightness"));
                } catch (Exception e) {
                    ledMode = 100;
                    e.printStackTrace();
                }
                this.config.setSensitivity(ledMode);
            }
            String fallback = (String) this.params.get("device-title");
            String title = "";
            // Null, empty or a single space gives an empty label. save sends "+" for an empty
            // label, which form-decodes to a space, so an empty label survives a round trip.
            if (fallback != null && fallback.length() > 0 && !" ".equals(fallback)) {
                title = ServerProxy.decodeUtf16(fallback);
            }
            this.config.setLabel(title);
            // Runs after params is filled, so a missing irledmode falls back to the default.
            applyIrLedMode();
            // Image sources are read only on firmware 94 and later with video support. Errors
            // opening the connection propagate.
            if (this.device.getCameraVersion() >= 94 && this.device.isVideoSupport()) {
                loadImageSources();
            }
            this.config.setNotify("1".equals(this.params.get("onvif")));
            // The presence of homekit is recorded as auto-answer support, and its value "1" as
            // privacy.
            if (!this.params.containsKey("homekit")) {
                this.config.setAutoAnswer(false);
                return;
            }
            this.config.setAutoAnswer(true);
            this.config.setPrivacy("1".equals(this.params.get("homekit")));
            return;
        } else if (MacAddress.isKnownMacPrefix(this.device.getHashedMac())) {
            // The Axis parameter list uses "=" as separator. The name is set even when the key is
            // absent, in which case it becomes null.
            this.params.putAll(fetchParams("/axis-cgi/admin/param.cgi?action=list&group=Time.NTP.Server", "="));
            this.config.setLocked(this.params.containsKey("Time.NTP.Server"));
            this.config.setName((String) this.params.get("Time.NTP.Server"));
            return;
        } else {
            // Reads the same config list, but loads image sources without the firmware and video
            // checks.
            this.params.putAll(fetchMap("/local/Doorcom/config.cgi?action=list"));
            applyIrLedMode();
            loadImageSources();
            applyNtpHost();
            return;
        }
    }

    public final void save() throws IOException {
        this.config = Preferences.forObject(this.device.getUser());
        this.motionParams.clear();
        this.params.clear();
        if (IntercomUtils.isNewPlatform()) {
            // The motion update goes out only on firmware 99 and later, after a load that set
            // loaded, and only when the device has no display (hasZones is false).
            if (this.device.getCameraVersion() >= 99 && this.loaded && !hasZones()) {
                this.motionParams.put("enabled", this.config.isMotion() ? "1" : "0");
                MotionSettings motionSettings = this.config.getSettings();
                this.config.setMuted(motionSettings.isEnabled());
                if (this.device.hasCloudRecordingFlag()) {
                    // Disabled settings send the ordinal of DEACTIVATED as radardirection. The one
                    // distance value is sent for both approaching and leaving.
                    if (!motionSettings.isEnabled()) {
                        motionSettings.setDirection(MotionDirection.DEACTIVATED);
                    }
                    motionParams.put("radarapproachingdistance", String.valueOf(motionSettings.getDistance()));
                    motionParams.put("radardirection", String.valueOf(motionSettings.getDirection().ordinal()));
                    motionParams.put("radarleavingdistance", String.valueOf(motionSettings.getDistance()));
                    motionParams.put("radarrelaxation", String.valueOf(motionSettings.getRelaxation()));
                }
                this.motionParams.put("motionblock", String.valueOf(this.config.getHoldTime()));
                this.motionParams.put("motionlvl", String.valueOf(this.config.getMotionLevel()));
                this.motionParams.put("relaxation", String.valueOf(this.config.getRelaxation()));
                // Sent before the config update, so an IOException here means the config update is
                // never sent.
                sendUpdate(this.motionParams, "/local/Doorcom/motion.cgi?action=update");
            }
            // Written only when load found the key (vibrate set) and the firmware is 108 or later.
            if (this.device.getCameraVersion() >= 108 && this.config.isVibrate()) {
                this.params.put("diagnostic-sound-mode", String.valueOf(this.config.getRingMode().getValue()));
            }
            if (this.config.isLocked()) {
                putNtpHost();
            }
            // Button LED mode is written only for devices without a keypad. Below firmware 94 it
            // is forced to the default first.
            if (!this.device.isKeycodesSupported()) {
                if (this.device.getCameraVersion() < 94) {
                    this.config.setContrast(Defaults.DEFAULT_MODE);
                }
                this.params.put("buttonledmode", String.valueOf(SettingUtils.toModeValue(this.config.getContrast())));
            }
            if (!this.device.isTypeSix() && this.device.getCameraVersion() >= 102 && (!this.device.isKeycodesSupported() || this.device.isAllowedLocal() || this.device.isAllowedWan())) {
                this.params.put("button-sound", this.config.getProfile().getId());
            }
            if (this.config.isExtraFlag() && this.config.isActiveFlag()) {
                this.params.put("watchalwaystime", String.valueOf(this.config.getVolumeLevel()));
            }
            putIrLedMode();
            // Goes to param.cgi before the config.cgi update below.
            if (this.device.getCameraVersion() >= 94 && this.device.isVideoSupport()) {
                sendMotionUpdate();
            }
            // Muted with a negative relaxation falls back to 30000; not muted sends -1
            int relaxationTime = this.config.isMuted()? this.config.getRelaxation() < 0 ? 30000 : this.config.getRelaxation() : -1;
            // Cloud-recording devices never receive pirrelaxationtime. For example, muted with
            // relaxation 5000 sends "5000", muted with -3 sends "30000", and not muted sends "-1".
            if(!this.device.hasCloudRecordingFlag()) {
                this.params.put("pirrelaxationtime", String.valueOf(relaxationTime));
            }
            this.params.put("pirtriggertime", String.valueOf(this.config.getDelay()));
            // onvif and homekit are written only on firmware 109 or later.
            if (IntercomUtils.isNewPlatform() && this.device.getCameraVersion() >= 104
                    && IntercomUtils.isNewPlatform() && this.device.getCameraVersion() >= 109) {
                this.params.put("onvif", this.config.isNotify() ? "1" : "0");
                this.params.put("homekit", this.config.isPrivacy() ? "1" : "0");
            }
            if (IntercomUtils.isNewPlatform() && this.device.getCameraVersion() >= 107) {
                // "+" is sent for an empty label, and also when encoding fails. Otherwise the
                // label is UTF-16 encoded by ServerProxy and then URL-encoded, because sendUpdate
                // does no encoding.
                String label = "+";
                String l = this.config.getLabel();
                if (l != null && l.length() > 0) {
                    try {
                        label = URLEncoder.encode(ServerProxy.encodeUtf16(l), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                this.params.put("device-title", label);
            }
            sendUpdate(this.params, "/local/Doorcom/config.cgi?action=update");
            return;
        } else if (MacAddress.isKnownMacPrefix(this.device.getHashedMac())) {
            // Sets the NTP server with synchronisation turned off, sets the clock to the current
            // GMT time, then switches synchronisation back to NTP.
            this.params.put("Time.NTP.Server", this.config.getName());
            this.params.put("Time.SyncSource", "none");
            sendUpdate(this.params, "/axis-cgi/admin/param.cgi?action=update");
            ServerProxy httpHelper = ServerProxy.getInstance();
            Intercom intercomDevice = this.device;
            Context appContext = IntercomApp.getAppContext();
            // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY,
            // MINUTE and SECOND. MONTH is zero-based, hence the +1.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // ACAP devices use the local date.cgi. Others use Axis date.cgi with action=set.
            String determineWatchOption = intercomDevice.isAcapSupport() ? "/local/Doorcom/date.cgi?" : "/axis-cgi/admin/date.cgi?action=set&";
            String uri = (determineWatchOption + "year=" + calendar.get(1) + "&" + "month=" + (calendar.get(2) + 1) + "&" + "day=" + calendar.get(5) + "&") + "hour=" + calendar.get(11) + "&" + "minute=" + calendar.get(12) + "&" + "second=" + calendar.get(13) + "&" + "timezone=" + "GMT";
            // Uses a 10-second timeout. Only the response code is read, and its value does not
            // change the following steps.
            httpHelper.openConnectionWithTimeout(intercomDevice.getUser(), intercomDevice.getPassword(), uri, 10000, appContext, ConnectionMode.DEFAULT, intercomDevice.isHttpsSupported()).getResponseCode();
            // Resends the same map with Time.NTP.Server still present and SyncSource replaced.
            this.params.put("Time.SyncSource", "NTP");
            sendUpdate(this.params, "/axis-cgi/admin/param.cgi?action=update");
            return;
        } else {
            // NTP host and irledmode are always sent here, after the motion update.
            putIrLedMode();
            sendMotionUpdate();
            putNtpHost();
            sendUpdate(this.params, "/local/Doorcom/config.cgi?action=update");
            return;
        }
    }

    /**
     * Any non-null display counts as having zones, which makes save skip the motion update.
     */
    public final boolean hasZones() {
        return this.device.getDisplay() != null;
    }

    public final boolean isAlarmEnabled() {
        return this.device.isRfidTransponder();
    }

    /**
     * Same flag as hasKeycodes and as the keypad checks in load and save.
     */
    public final boolean hasKeypad() {
        return this.device.isKeycodesSupported();
    }

    /**
     * The same flag gates the info-panel reads in load.
     */
    public final boolean hasInfoPanel() {
        return this.device.isAllowedRemote();
    }

    /**
     * The device has a keypad or code module (keypad.cgi codes).
     */
    public final boolean hasKeycodes() {
        return this.device.isKeycodesSupported();
    }

    /**
     * The codes are managed by a connected building or external system (MTB module), so the app
     * shows them read-only.
     */
    public final boolean isCentrallyManaged() {
        return this.device.isMtbConnected();
    }

    /**
     * Uses hasCloudRecordingValid, a different device method from the hasCloudRecordingFlag that
     * load and save check.
     */
    public final boolean hasCloudRecording() {
        return this.device.hasCloudRecordingValid();
    }
}
