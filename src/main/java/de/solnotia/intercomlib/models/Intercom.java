/*
 * Holds the client-side state of one intercom account, identified by its user string: permissions,
 * ringtones, push and SIP settings, HTTP forwarding, image crop, relays, peripherals, smartlocks
 * and cloud-recording dates. fromPreferences rebuilds an instance from SharedPreferences keys of
 * the form "intercom.<user>.<field>". Setters then take values the device reports, and a few
 * methods talk to the device through ServerProxy (openRelay, fetchLightStatus, mockupUp,
 * mockupDown) or build server URLs (infoUrl, buildAccountUrl). getRelayItems filters built-in and
 * peripheral relays through the disabledRelays list. equals and hashCode depend only on user, and
 * as an Observer the instance switches mock-up mode when the matching ObservableStatus changes.
 */
package de.solnotia.intercomlib.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.ItemInfo;
import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.app.InstallationId;
import de.solnotia.intercomlib.library.app.SmartlockManager;
import de.solnotia.intercomlib.library.exceptions.InvalidAddressException;
import de.solnotia.intercomlib.library.exceptions.InvalidStateException;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.DateUtils;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.MacAddress;
import de.solnotia.intercomlib.library.utils.Prefs;
import de.solnotia.intercomlib.models.admin.DisplayInfo;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.models.admin.MotionDirection;
import de.solnotia.intercomlib.models.admin.MotionSettings;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.Device;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.device.peripheral.PeripheralIODoorController;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.intercomlib.models.smartlocks.SmartlockItem;
import de.solnotia.intercomlib.models.status.ObservableStatus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public final class Intercom implements ItemInfo, LabeledItem, Observer {

    /**
     * The first three permission flags are volatile, so a write on one thread is seen by readers
     * on other threads. setPermissions sets all seven flags at once and getPermissions turns them
     * back into the letters r, w, a, d, m, g, o.
     */
    private volatile boolean allowArchive = true;
    private volatile boolean allowRing = true;
    private volatile boolean allowWatch = false;
    private boolean allowDelete = false;
    private boolean allowManipulation = true;
    private boolean allowOpen = false;
    private boolean allowGate = true;
    private String localName = "";
    private String adminName = "";
    /**
     * setIntercomClass ignores null and empty values, so this default stays until a non-empty
     * class arrives; fromPreferences also derives the audio-support default from it.
     */
    private String intercomClass = "IntercomBehnke";
    /**
     * Several predicates look only at the last decimal digit (intercomTypeId % 10); for example 14
     * gives 4, which makes isIndoorStation true and makes isSipActive need usingSip as well.
     */
    private int intercomTypeId = 0;
    private String typeName = "";
    /**
     * Changed only by setIntercomNfr, which leaves it as it is for any string other than true,
     * false or hidden.
     */
    private TriState intercomNfr = TriState.FALSE;
    private boolean portActive;
    private volatile boolean lan;
    private volatile boolean wan;
    String user;
    /**
     * setPassword only accepts values longer than six characters, so this empty default survives a
     * missing or short stored password.
     */
    String password = "";
    /**
     * setVolume maps 0 to 100, so this field never holds 0 once set through the setter.
     */
    private int volume = 100;
    private boolean enabledPush = true;
    private boolean enabledMotionPush = false;
    private boolean enabledManipulationPush = true;
    private String ringtone = "\t";
    private String ringtoneMotion = "Alarm 1";
    private String ringtoneManipulation = "Alarm 1";
    /**
     * Both ring dates start at the epoch, so hasNewRing is false until one of them is moved
     * forward.
     */
    private Date lastRing = new Date(0);
    private Date lastStoreyCallRing = new Date(0);
    private int numDoorbells = 0;
    /**
     * Kept as a string; getDoorbellValue may send a SIP number or "1" instead of this value.
     */
    private String doorbell = "0";
    private int relais = 0;
    /**
     * Raw list of Relay objects; openRelay finds an entry with indexOf(new Relay(id)), so a Relay
     * built from an id must compare equal to the stored one for the lookup to hit.
     */
    private List relayElements = new ArrayList();
    private String serverName;
    private int cameraVersion = 0;
    private String minAppVersion = "0";
    private boolean hasTimezoneSupport = false;
    private boolean hasAcapSupport = false;
    private boolean hasAudioSupport = false;
    private boolean videoSupport = true;
    private int irLedMode = 0;
    private boolean light = false;
    private boolean isTalking = false;
    private boolean hasCloudRecording;
    private boolean fishEye = true;
    private boolean confirmAction = false;
    /**
     * Default crop used when no ".imagecrop" key is stored; fromPreferences uses the same 20.
     */
    private float imageCrop = 20f;
    private boolean allowedWan;
    private boolean allowedLocal;
    private boolean allowedRemote;
    private boolean blocked;

    private Date internetAbo, cloudRecordingPayedUntil;
    private String ipAddress;
    private String tokenHash = "";
    /**
     * Stays null until fromPreferences or loadSmartlocks assigns a list; the constructors do not
     * set it.
     */
    private List smartlocks;
    private DisplayInfo display;
    private boolean rfidTransponder;

    private float imageCropLeft = 0;
    private float imageCropTop = 0;
    private float imageCropRight = 0;
    private float imageCropBottom = 0;
    /**
     * The constructors leave Integer.MIN_VALUE here, while fromPreferences defaults to -1;
     * isPirActive treats any negative value as inactive when no motion settings are loaded.
     */
    private int pirRelaxationTime = Integer.MIN_VALUE;
    /**
     * getPirTriggerTime maps every value of zero or below, including this MIN_VALUE default, to
     * 10.
     */
    private int pirTriggerTime = Integer.MIN_VALUE;
    private int gain = 50;
    /**
     * -1 means no global trigger time; openRelay then appends a default duration unless the relay
     * defines its own.
     */
    private int output1TriggerTime = -1;
    private boolean isSip = false;
    private String sipUser = "";
    private String sipPass = "";
    private String sipDomain = "";
    /**
     * setSipDomain may replace this port when it is given a "domain;port" value.
     */
    private String sipPort = "5060";
    private String savedCaller = "";
    /**
     * Semicolon-joined list; setPhoneNumbers writes it and getPhoneNumberList splits it, with null
     * and empty both giving an empty list.
     */
    private String phoneNumbers = null;
    private boolean usingSip = false;
    private boolean sipBackground = false;
    private boolean httpEnabled = false;
    private String httpUser = "";
    private String httpPass = "";
    private String httpUrl = "";
    private String httpMac = "";
    private boolean hasSuppSuffix;
    boolean cloudRecordingValid;
    boolean cloudRecordingDemoAllowed;
    private Date cloudRecordingValidUntil;
    private boolean cloudRecordingValidEnabled;
    private int watchAlwaysTime;
    private boolean watchAlwaysPermanentlyDisabled;
    private boolean historyPermanentlyDisabled;
    /**
     * addPushId keeps at most 10 entries, dropping the oldest first.
     */
    private List pushIds;
    private Drawable icon;
    /**
     * Wall-clock milliseconds of the last markPinged call; 0 until then, so isRecentlyPinged
     * starts out false.
     */
    private long lastPingTime;
    private boolean forceTcp;

    /**
     * The field defaults to true, but fromPreferences reads ".https-supported" with a default of
     * false.
     */
    boolean httpsSupported = true;
    private boolean visible = true;
    private boolean geofencePush = false;
    private String ringtoneGeofence = "Sensor";
    private double geofenceLatitude = 0d;
    private double geofenceLongitude = 0d;
    private float geofenceRadius = 0f;
    /**
     * Resolved in fromPreferences through DoorItem.find against this intercom and its peripherals;
     * null when nothing matches or the key is absent.
     */
    private DoorItem geofenceAutoTriggerRelay = null;
    private boolean externalIntercomSupport = false;
    private boolean accessDenied;
    private String externalIntercomManufacturer;
    private String externalIntercomModel;
    private boolean activeFlag = true;

    private boolean storeyCallSupport = false;
    private boolean storeyCallPush = true;
    private String ringtoneStoreyCall = "Ding Dong 1";
    private int protocolType;
    private String staticAddress;
    private List peripherals;

    /**
     * Set only when MotionSettings loads successfully; isPirActive reads its direction when
     * hasCloudRecording is true.
     */
    private MotionSettings adminModel;

    private List pendingList;
    /**
     * A null list means no restriction: isRelayAllowed and isDisabledRelayAllowed both return true
     * for any key while their list is null.
     */
    private List disabledRelays;
    private List disabledWatchRelays;
    private String name;
    private boolean reachable;
    private boolean connectable;
    private boolean mockUpMode = false;

    private List zones;

    /**
     * Values the device reports in its user line and headers (getuser.cgi); they are not stored in
     * the preferences.
     */
    private String deviceId;
    private String sipInfo;
    private List modulePorts = new ArrayList();
    private boolean mtbConnected;
    private boolean keycodesSupported;
    private boolean keypadDisplaySupported;
    private List transponders = new ArrayList();
    private boolean wifiSupported = true;
    private boolean motionSensorSupported = true;
    private String qiviconBase;
    private String pairedDevices;
    private boolean doorAutomaticAvailable;
    private boolean doorAutomaticEnabled;
    private boolean pending;

    /**
     * Sets fixed default ringtone names and derives hasSuppSuffix from user; this form needs no
     * Context, so the brand is not checked.
     */
    public Intercom(String user) {
        this.user = user;
        ringtone = "DoorBird";
        ringtoneMotion = "Alarm 1";
        updateSupportFlag();

    }

    public Intercom(String user, Context context) {
        this.user = user;

        // The brand check picks one of two built-in ringtone names as the default.
        ringtone = IntercomUtils.isPrimaryBrand(context.getResources()) ? "DoorBird" : "Ding Dong";
        IntercomUtils.isPrimaryBrand(context.getResources());
        ringtoneMotion = "Alarm 1";
        updateSupportFlag();
    }

    /**
     * Prefix test on the type name; null never matches, so isNotDoorBirdD30(null) returns true.
     */
    public static boolean isDoorBirdD30(final String typeName) {
        return typeName != null && typeName.startsWith("DoorBird D30");
    }

    public static boolean isNotDoorBirdD30(final String typeName) {
        return !isDoorBirdD30(typeName);
    }

    /**
     * Null becomes ""; longer values keep their first 30 characters, so a 35-character name loses
     * its last five.
     */
    private static String truncateTo30(String value) {
        if (value == null) {
            return "";
        }
        return value.length() > 30 ? value.substring(0, 30) : value;
    }

    /**
     * Every field is read from keys named "intercom.<user>.<field>", each with a default for a
     * missing key. The HTTP settings use firstSix(user) instead of the full user. Only the
     * MotionSettings load decides hasCloudRecording, and the result carries no version or
     * app-version check.
     */
    public static Intercom fromPreferences(final Context context, final SharedPreferences settings, final String user) {
        final Resources resources = context.getResources();
        // Element 0 is the default for every ringtone read below, so the array must not be empty
        // or the indexing throws.
        final String[] notificationValues = resources.getStringArray(R.array.ringtone_names);

        // The brand defaults set by this constructor are overwritten by the stored ringtone reads
        // that follow.
        final Intercom intercom = new Intercom(user, context);

        intercom.setLocalName(settings.getString("intercom." + user + ".name", null));
        intercom.setVolume(settings.getInt("intercom." + user + ".vol", 100));

        intercom.setPassword(settings.getString("intercom." + user + ".pass", null));
        // An empty rights string leaves all seven permission flags false, because setPermissions
        // finds none of the letters.
        intercom.setPermissions(settings.getString("intercom." + user + ".rights", ""));
        intercom.setIntercomClass(settings.getString("intercom." + user + ".class", "IntercomBehnke"));
        intercom.intercomTypeId = settings.getInt("intercom." + user + ".typeid", 0);
        intercom.setIntercomNfr(settings.getString("intercom." + user + ".nfr", "false"));
        intercom.enabledPush = settings.getBoolean("intercom." + user + ".push", true);
        intercom.enabledMotionPush = settings.getBoolean("intercom." + user + ".motionpush", false);
        intercom.enabledManipulationPush = settings.getBoolean("intercom." + user + ".manipulationpush", true);
        intercom.ringtone = settings.getString("intercom." + user + ".ringtone", notificationValues[0]);
        intercom.ringtoneMotion = settings.getString("intercom." + user + ".ringtonemotion", notificationValues[0]);
        intercom.ringtoneManipulation = settings.getString("intercom." + user + ".ringtonemanipulation", notificationValues[0]);

        intercom.lastRing = new Date(settings.getLong("intercom." + user + ".lastring", 0));
        intercom.lastStoreyCallRing = new Date(settings.getLong("intercom." + user + ".laststoreycallring", 0));
        intercom.doorbell = settings.getString("intercom." + user + ".doorbell", "0");
        intercom.numDoorbells = settings.getInt("intercom." + user + ".numdoorbells", 0);
        intercom.hasAcapSupport = settings.getBoolean("intercom." + user + ".acapsupport", false);
        intercom.relais = settings.getInt("intercom." + user + ".relais", 0);
        intercom.light = settings.getBoolean("intercom." + user + ".light", false);
        // checked is false, so a stored version below the minimum is accepted instead of throwing.
        intercom.setVersionChecked(settings.getInt("intercom." + user + ".version", 0), context, false);
        intercom.protocolType = settings.getInt("intercom." + user + ".protocol-type", 0);
        try {
            // With checking off the version comparison is skipped; the catch only keeps the call
            // compilable and the flow going.
            intercom.setMinAppVersionChecked(settings.getString("intercom." + user + ".minappversion", "0"), context, false);
        } catch (InvalidAddressException e) {
            e.printStackTrace();
        }
        intercom.hasTimezoneSupport = settings.getBoolean("intercom." + user + ".timezonesupport", false);
        // The default depends on intercomClass read a few lines earlier, so that read has to come
        // first; a class of "IntercomAudio" yields true when no key is stored.
        intercom.hasAudioSupport = settings.getBoolean("intercom." + user + ".audiosupport", intercom.intercomClass.toLowerCase().contains("audio"));
        intercom.videoSupport = settings.getBoolean("intercom." + user + ".video-support", true);
        intercom.irLedMode = settings.getInt("intercom." + user + ".irledmode", 0);
        intercom.isSip = settings.getBoolean("intercom." + user + ".issip", false);
        intercom.sipUser = settings.getString("intercom." + user + ".sipuser", "");
        intercom.sipPass = settings.getString("intercom." + user + ".sippass", "");
        // setSipDomain may split a "domain;port" value, but the ".sipport" read on the next line
        // then overwrites sipPort, so the stored port key decides.
        intercom.setSipDomain(settings.getString("intercom." + user + ".sipdomain", ""));
        intercom.sipPort = settings.getString("intercom." + user + ".sipport", "");
        intercom.savedCaller = settings.getString("intercom." + user + ".savedcaller", "");
        intercom.phoneNumbers = settings.getString("intercom." + user + ".phonenumbers", "");
        intercom.setUsingSip(settings.getBoolean("intercom." + user + ".usingsip", false));
        intercom.fishEye = settings.getBoolean("intercom." + user + ".fisheye", true);
        intercom.confirmAction = settings.getBoolean("intercom." + user + ".confirmaction", false);
        intercom.accessDenied = settings.getBoolean("intercom." + user + ".accessdenied", false);
        intercom.pirRelaxationTime = settings.getInt("intercom." + user + ".pirrelaxationtime", -1);
        // Long.MIN_VALUE marks an absent key, so a missing entry gives a null date rather than the
        // epoch.
        Long ret = settings.getLong("intercom." + user + ".cloudrecording", Long.MIN_VALUE);
        if (ret != Long.MIN_VALUE) {
            intercom.cloudRecordingPayedUntil = DateUtils.fromMillis(ret);
        } else {
            intercom.cloudRecordingPayedUntil = null;
        }

        // Read only when the key exists; otherwise internetAbo keeps its null value.
        if (settings.contains("intercom." + user + ".internetabo")) {
            intercom.internetAbo = new Date(settings.getLong("intercom." + user + ".internetabo", 0));
        }

        // Keyed by the first six characters of user, so "abcdef0001" and "abcdef0002" both read
        // "intercom.abcdef.httpenabled" and share these five settings.
        intercom.httpEnabled = settings.getBoolean("intercom." + firstSix(intercom.user) + ".httpenabled", false);
        intercom.httpMac = settings.getString("intercom." + firstSix(intercom.user) + ".httpmac", "");
        intercom.httpUser = settings.getString("intercom." + firstSix(intercom.user) + ".httpuser", "");
        intercom.httpPass = settings.getString("intercom." + firstSix(intercom.user) + ".httppass", "");
        intercom.httpUrl = settings.getString("intercom." + firstSix(intercom.user) + ".httpurl", "");

        intercom.imageCrop = settings.getFloat("intercom." + user + ".imagecrop", 20f);
        // The stored default here is true, while the field default is false.
        intercom.sipBackground = settings.getBoolean("intercom." + user + ".sipbackground", true);


        intercom.tokenHash = settings.getString("intercom." + user + ".tokenhash", "");
        intercom.imageCropLeft = settings.getFloat("intercom." + user + ".imagecropleft", 0);
        intercom.imageCropTop = settings.getFloat("intercom." + user + ".imagecroptop", 0);
        intercom.imageCropRight = settings.getFloat("intercom." + user + ".imagecropright", 0);
        intercom.imageCropBottom = settings.getFloat("intercom." + user + ".imagecropbottom", 0);
        final String smartlockHeader = "intercom." + user + ".smartlock.";

        // Two passes over the same map: the first creates one item per selection key and skips
        // token, lock-id and sync sub-keys; the second attaches those sub-values. getAll gives no
        // key order, so the sub-keys could appear before their item and must wait for the second
        // pass.
        final List smartlocks = new ArrayList();
        for (Map.Entry<String, ?> lockEntry : settings.getAll().entrySet()) {

            final String lockKey = lockEntry.getKey();
            // Strips the header to get the lock name; it is used only when the key really starts
            // with the header, as checked next.
            final String name = lockKey.replace(smartlockHeader, "");
            if (lockKey.startsWith(smartlockHeader)) {
                if (!lockKey.endsWith(".accesstoken") && !lockKey.endsWith(".refreshtoken") && !lockKey.endsWith(".lockid") && !lockKey.endsWith("syncPwd")) {
                    SmartlockItem item;
                    // Names starting with the API prefix become ApiSmartlock objects; the stored
                    // value must be a Boolean, because Boolean.class.cast throws
                    // ClassCastException for any other type.
                    if (name.startsWith("doorbird.api.lock.")) {
                        item = ApiSmartlock.create(name, null);
                        item.setSelected(Boolean.class.cast(lockEntry.getValue()));
                    } else {
                        item = new SmartlockItem(name, Boolean.class.cast(lockEntry.getValue()));
                    }
                    // Guards against ApiSmartlock.create returning null, so no null item enters
                    // the list.
                    if (item != null) {
                        smartlocks.add(item);
                    }
                }
            }
        }

        for (Map.Entry<String, ?> lockEntry : settings.getAll().entrySet()) {
            final String lockKey = lockEntry.getKey();
            if (lockKey.startsWith(smartlockHeader)) {
                final String lockName;
                if (lockKey.endsWith(".accesstoken")) {
                    lockName = lockKey.replace(smartlockHeader, "").replace(".accesstoken", "");
                    // Finds the item through a name-only SmartlockItem, relying on SmartlockItem
                    // equality; items that carry token keys are expected to be ApiSmartlock
                    // instances because of the cast below.
                    final int index = smartlocks.indexOf(new SmartlockItem(lockName));
                    if (index >= 0) {
                        ((ApiSmartlock) smartlocks.get(index)).setToken((String) lockEntry.getValue());
                    }
                } else if (lockKey.endsWith(".refreshtoken")) {
                    lockName = lockKey.replace(smartlockHeader, "").replace(".refreshtoken", "");
                    final int index = smartlocks.indexOf(new SmartlockItem(lockName));
                    if (index >= 0) {
                        ((ApiSmartlock) smartlocks.get(index)).setPayload((String) lockEntry.getValue());
                    }
                } else if (lockKey.endsWith(".lockid")) {
                    lockName = lockKey.replace(smartlockHeader, "").replace(".lockid", "");
                    final int index = smartlocks.indexOf(new SmartlockItem(lockName));
                    if (index >= 0) {
                        ((ApiSmartlock) smartlocks.get(index)).setLockId((String) lockEntry.getValue());
                    }
                } else if (lockKey.endsWith(".syncPwd")) {
                    lockName = lockKey.replace(smartlockHeader, "").replace(".syncPwd", "");
                    final int index = smartlocks.indexOf(new SmartlockItem(lockName));
                    if (index >= 0) {
                        ((ApiSmartlock) smartlocks.get(index)).setExtraId((String) lockEntry.getValue());
                    }
                }
            }
        }
        // Replaces any list set earlier; loadSmartlocks can later replace it again from a manager.
        intercom.smartlocks = smartlocks;

        // The stored default is false, while the field default is true.
        intercom.httpsSupported = settings.getBoolean("intercom." + user + ".https-supported", false);
        // Peripherals are loaded before the geofence block because DoorItem.find receives them to
        // resolve the auto-trigger relay.
        intercom.peripherals = Peripheral.loadAll(settings, user);
        intercom.forceTcp = settings.getBoolean("intercom." + user + ".force-tcp-monitoring", false);
        {
            // Gathers the stored relay strings into a map for Relay.parseRelays; absent keys go in
            // as null values.
            final String prefix = "intercom." + user + ".relays.";
            final Map<String, String> items = new HashMap<>();

            // Uses the relay count read earlier in this method, not a ".relays." key.
            items.put("relais", String.valueOf(intercom.relais));
            items.put("outputtriggertimes", settings.getString(prefix + "outputtriggertimes", null));
            items.put("outputdefaultstates", settings.getString(prefix + "outputdefaultstates", null));
            items.put("outputtoggle-modes", settings.getString(prefix + "outputtoggle-modes", null));
            items.put("outputnames", settings.getString(prefix + "outputnames", null));
            items.put("passwords", settings.getString(prefix + "passwords", null));
            items.put("securityenabled", settings.getString(prefix + "securityenabled", null));
            items.put("usebiometrics", settings.getString(prefix + "usebiometrics", null));

            intercom.relayElements = Relay.parseRelays(items, null);
        }
        intercom.gain = settings.getInt("intercom." + user + ".gain", 50);
        intercom.output1TriggerTime = settings.getInt("intercom." + user + ".output1triggertime", -1);
        intercom.geofencePush = settings.getBoolean("intercom." + user + ".geofencepush", false);

        intercom.ringtoneGeofence = settings.getString("intercom." + user + ".ringtonegeofence", notificationValues[0]);

        // Double.valueOf throws NumberFormatException on a malformed string, and the catch then
        // leaves the rest at field defaults; a bad latitude leaves longitude 0, radius 0 and no
        // auto-trigger relay.
        try {
            intercom.geofenceLatitude = Double.valueOf(settings.getString("intercom." + user + ".geofenceLatitude", "0.0"));
            intercom.geofenceLongitude = Double.valueOf(settings.getString("intercom." + user + ".geofenceLongitude", "0.0"));
            // A missing radius loads as 100, while the field default is 0.
            intercom.geofenceRadius = settings.getFloat("intercom." + user + ".geofenceRadius", 100);
            intercom.geofenceAutoTriggerRelay = DoorItem.find(settings.getString("intercom." + user + ".geofenceAutoriggerRelay", null), intercom, intercom.peripherals);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The motion settings are kept only when their load succeeds, and the same result sets
        // hasCloudRecording, which isPirActive consults.
        final MotionSettings adminModel = new MotionSettings();
        final boolean success = adminModel.loadFromPreferences(settings, "intercom." + user + ".");
        if (success) {
            intercom.adminModel = adminModel;
        }
        intercom.hasCloudRecording = success;

        intercom.externalIntercomSupport = settings.getBoolean("intercom." + user + ".external-intercom-support", false);
        intercom.externalIntercomManufacturer = settings.getString("intercom." + user + ".external-intercom-manufacturer", null);
        intercom.externalIntercomModel = settings.getString("intercom." + user + ".external-intercom-model", null);

        // setStoreyCallSupport(false) clears storeyCallPush, but the next line reads the stored
        // push flag anyway, so the stored key decides.
        intercom.setStoreyCallSupport(settings.getBoolean("intercom." + user + ".storeycall-support", false));
        intercom.storeyCallPush = settings.getBoolean("intercom." + user + ".storeycallpush", false);
        intercom.ringtoneStoreyCall = settings.getString("intercom." + user + ".ringtonestoreycall", notificationValues[0]);
        intercom.staticAddress = settings.getString("intercom." + user + ".staticaddress", null);
        // A missing key gives 300.
        intercom.watchAlwaysTime = settings.getInt("intercom." + user + ".watchalwaystime", 300);
        intercom.watchAlwaysPermanentlyDisabled = settings.getBoolean("intercom." + user + ".watchalwayspermanentdisabled", false);
        intercom.historyPermanentlyDisabled = settings.getBoolean("intercom." + user + ".historypermanentdisabled", false);
        // Push ids are stored as a JSON list; addPushId writes the same key.
        intercom.pushIds = Prefs.fromJsonList(settings.getString("intercom." + user + ".lastknownpushids", null));
        intercom.mockUpMode = settings.getBoolean("intercom." + user + ".mockupmode", false);

        new StringBuilder().append("end Parsing with:").append(intercom.toString());
        return intercom;
    }

    /**
     * Builds a server URL from the given path, the device query from buildDeviceQuery and the
     * account parameters, then lets IntercomUtils.buildUrl turn the relative string into a URL.
     */
    private URL buildUrl(Context context, String _cgi) {
        final StringBuilder sb = new StringBuilder(200);
        sb.append(_cgi).append(buildDeviceQuery(context));
        String pushkey = ServerProxy.getInstance().getPushKey();
        final String app;
        // A push key shorter than 32 characters counts as none: the request is marked
        // "AndroidNoPush" and pushkey becomes null before encoding.
        if ((pushkey != null) && (pushkey.length() >= 32)) {
            app = "Android";
        } else {
            app = "AndroidNoPush";
            pushkey = null;
        }
        sb.append("&id=" + GeneralUtils.urlEncode(user));
        sb.append("&password=" + GeneralUtils.urlEncode(password));
        sb.append("&app=" + app);
        final Resources resources = context.getResources();
        // Maps the stored ringtone name to its value through the parallel ringtone_names and
        // ringtone_values arrays.
        String ringtone = (String) GeneralUtils.lookup(resources.getStringArray(R.array.ringtone_names), resources.getStringArray(R.array.ringtone_values), this.ringtone);
        sb.append("&ringtone=" + ringtone);
        sb.append("&installation=" + GeneralUtils.urlEncode(ServerProxy.getInstallationId()));
        sb.append("&pushkey=" + GeneralUtils.urlEncode(pushkey));
        sb.append("&appversion=" + IntercomUtils.getVersionName(context));
        sb.append("&enabledPush=" + enabledPush);
        // getDoorbellValue may send a SIP number or "1" instead of the raw doorbell.
        sb.append("&doorbell=" + this.getDoorbellValue());
        return IntercomUtils.buildUrl(context, sb.toString());
    }

///////////////////////////////////////////////////////////////////////////
// camera version
///////////////////////////////////////////////////////////////////////////

    private void setVersionChecked(int version, Context context, boolean checked) {
        // With checked set, a version below R.integer.minCameraVersion throws
        // InvalidStateException before the field changes; setVersion passes true and
        // fromPreferences passes false.
        if (checked) {
            if (version < context.getResources().getInteger(R.integer.minCameraVersion)) {
                throw new InvalidStateException();
            }
        }
        this.cameraVersion = version;
    }

    /**
     * With checked set, a required app version newer than the installed one throws
     * InvalidAddressException and minAppVersion keeps its old value.
     */
    private void setMinAppVersionChecked(String version, Context context, boolean checked) {
        if (checked) {
            if (IntercomUtils.isVersionGreater(version, IntercomUtils.getVersionName(context))) {
                throw new InvalidAddressException();
            }
        }
        this.minAppVersion = version;
    }

    /**
     * True when the first ten characters of user end in "supp": "abcdefsupp99" yields "abcdefsupp"
     * and true, while any user shorter than ten characters gives false. Constructors and setUser
     * call this so the flag follows user.
     */
    private void updateSupportFlag() {
        this.hasSuppSuffix = (user != null) && (user.length() >= 10) && user.substring(0, 10).endsWith("supp");
    }

    /**
     * Returns a query string that starts with "?did0=" and the platform ANDROID_ID, followed by
     * optional telephony and Wi-Fi parts. Values are appended without URL-encoding, and a null
     * value is written as "null" by StringBuilder.
     */
    public static String buildDeviceQuery(final Context context) {
        final StringBuilder sb = new StringBuilder(200);
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sb.append("?did0=");
        sb.append(androidId);
        // If a call in this block throws after "&did1=" is appended, the partial text stays, so
        // the query may end in "&did1=".
        try {
            final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sb.append("&did1=");
            sb.append(telephony.getDeviceId());
            sb.append("&did2=");
            sb.append(telephony.getSimSerialNumber());
        } catch (Exception ignored) {
        }
        try {
            final String macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            sb.append("&did3=");
            sb.append(macAddress);
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

///////////////////////////////////////////////////////////////////////////
// utils
///////////////////////////////////////////////////////////////////////////

    public static String formatId(int id) {
        // Pads to at least six digits: 42 gives "000042", while 1234567 keeps all seven digits.
        final NumberFormat format = new DecimalFormat("000000");
        return format.format(id);
    }

    /**
     * "abcdefgh" gives "abcdef", "abc" stays "abc", and null gives "".
     */
    public static String firstSix(String user) {
        return (user != null) && (user.length() >= 6) ? user.substring(0, 6) : (user != null) ? user : "";
    }

    /**
     * Matches any user containing "0000" anywhere or ending in "supp"; such users get "A" from
     * getPermissions and an empty string from both relay join methods.
     */
    public static boolean isSpecialUser(String user) {
        return (user != null) && (user.contains("0000") || user.endsWith("supp"));
    }

///////////////////////////////////////////////////////////////////////////
// getters and setters
///////////////////////////////////////////////////////////////////////////


    public final void setHttpUser(String httpUser) {
        this.httpUser = httpUser;
    }

    public final void setAllowOpen(boolean allowOpen) {
        this.allowOpen = allowOpen;
    }

    public final boolean isRfidTransponder() {
        return rfidTransponder;
    }

    public final void setHttpPass(String httpPass) {
        this.httpPass = httpPass;
    }

    public final void setAllowWatch(boolean allowWatch) {
        this.allowWatch = allowWatch;
    }

    public final boolean isBlocked() {
        return blocked;
    }

    public final void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public final void setLan(boolean lan) {
        this.lan = lan;
    }

    public final boolean isAllowedRemote() {
        return allowedRemote;
    }

    public final void setHttpMac(String httpMac) {
        this.httpMac = httpMac;
    }

    public final void setPortActive(boolean portActive) {
        this.portActive = portActive;
    }

    public final boolean isAllowedLocal() {
        return allowedLocal;
    }

    public final void setExternalIntercomManufacturer(String manufacturer) {
        this.externalIntercomManufacturer = manufacturer;
    }

    public final void setWan(boolean wan) {
        this.wan = true;
    }

    public final boolean isAllowedWan() {
        return allowedWan;
    }

    public final String getLocalName() {
        return localName;
    }

    public final void setExternalIntercomModel(String model) {
        this.externalIntercomModel = model;
    }

    public final void setAudioSupport(final boolean audioSupport) {
        this.hasAudioSupport = audioSupport;
    }

    public final String getAdminName() {
        return adminName;
    }

    public final void setRingtoneStoreyCall(final String ringtoneStoreyCall) {
        this.ringtoneStoreyCall = ringtoneStoreyCall;
    }

    public final void setVideoSupport(final boolean videoSupport) {
        this.videoSupport = videoSupport;
    }

    /**
     * Letters come out in the fixed order r, w, a, d, m, g, o; with only ring and watch allowed
     * the result is "rw", which setPermissions reads back into the same flags.
     */
    public final String getPermissions() {
        // Special users report "A", which setPermissions treats as granting every right.
        if (isSpecialName()) {
            return "A";
        }
        final StringBuilder sb = new StringBuilder();
        if (this.allowRing) {
            sb.append('r');
        }
        if (this.allowWatch) {
            sb.append('w');
        }
        if (this.allowArchive) {
            sb.append('a');
        }
        if (this.allowDelete) {
            sb.append('d');
        }
        if (this.allowManipulation) {
            sb.append('m');
        }
        if (this.allowGate) {
            sb.append('g');
        }
        if (this.allowOpen) {
            sb.append('o');
        }
        return sb.toString();
    }

    public final void setStaticAddress(String staticAddress) {
        this.staticAddress = staticAddress;
    }

    public final void setEnabledPush(boolean enabledPush) {
        this.enabledPush = enabledPush;
    }

    public final List getSmartlocks() {
        return smartlocks;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setEnabledMotionPush(boolean enabled) {
        this.enabledMotionPush = enabled;
    }

    public final void setEnabledManipulationPush(boolean enabled) {
        this.enabledManipulationPush = enabled;
    }

    public final boolean isAllowArchive() {
        return allowArchive;
    }

    /**
     * A null list counts as not containing the id.
     */
    public final boolean containsPushId(String value) {
        return (pushIds != null) && pushIds.contains(value);
    }

    public final void setGeofencePush(boolean geofencePush) {
        this.geofencePush = geofencePush;
    }

    public final boolean isGeofencePush() {
        return geofencePush;
    }

    public final boolean isAllowWatch() {
        return allowWatch;
    }

    public final String getRingtone() {
        return ringtone;
    }

    public final void setHttpEnabled(final boolean enabled) {
        this.httpEnabled = enabled;
    }

    public final String getRingtoneMotion() {
        return ringtoneMotion;
    }

    public final void setExternalIntercomSupport(boolean externalIntercomSupport) {
        this.externalIntercomSupport = externalIntercomSupport;
    }

    public final String getRingtoneManipulation() {
        return ringtoneManipulation;
    }

    public final void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    /**
     * The brand decides the ringtone: the indoor-station brand is checked first and uses
     * ringtoneMotion, the primary brand uses ringtoneManipulation, and any other brand falls back
     * to ringtone.
     */
    public final String getRingtoneForEvent() {
        if (IntercomUtils.isIndoorStationBrandNow()) {
            return this.ringtoneMotion;
        } else if (IntercomUtils.isPrimaryBrandNow()) {
            return this.ringtoneManipulation;
        }
        return this.ringtone;
    }

    /**
     * Turning support off also clears storeyCallPush; turning it on leaves the push flag as it
     * was.
     */
    public final void setStoreyCallSupport(boolean storeyCallSupport) {
        this.storeyCallSupport = storeyCallSupport;
        if (!storeyCallSupport) {
            this.storeyCallPush = false;
        }
    }

    public final Date getLastRing() {
        return lastRing;
    }

    public final void setStoreyCallPush(boolean storeyCallPush) {
        this.storeyCallPush = storeyCallPush;
    }

    public final void setMockUpMode(final boolean value) {
        this.mockUpMode = value;
    }

    /**
     * True when the storey-call ring is strictly newer than the door ring, or when only the
     * storey-call date is set; with both at the epoch default it is false.
     */
    public final boolean hasNewRing() {
        if (lastRing == null && lastStoreyCallRing != null) {
            return true;
        }
        return lastRing != null && lastStoreyCallRing != null && lastStoreyCallRing.after(lastRing);
    }

    /**
     * Returns the newer of the two ring dates; equal times return lastRing.
     */
    public final Date getLatestRing() {
        return hasNewRing() ? lastStoreyCallRing : lastRing;
    }

    public final void setWatchAlwaysPermanentlyDisabled(boolean watchAlwaysPermanentlyDisabled) {
        this.watchAlwaysPermanentlyDisabled = watchAlwaysPermanentlyDisabled;
    }

    public final void setHistoryPermanentlyDisabled(boolean historyPermanentlyDisabled) {
        this.historyPermanentlyDisabled = historyPermanentlyDisabled;
    }

    public final boolean isAcapSupport() {
        return hasAcapSupport;
    }

    public final int getNumDoorbells() {
        return numDoorbells;
    }

    /**
     * With usingSip set and any SIP field filled, indoor stations send "1" and other types send
     * the first phone number, or sipUser when there are no numbers. For example, numbers "555;666"
     * on type 1 give "555" and on type 4 give "1". When all SIP fields are empty the SIP branch is
     * skipped and the isSip check below decides.
     */
    public final String getDoorbellValue() {
        if (usingSip) {
            if (!isSipEmpty()) {
                getPhoneNumberList();
                if (getPhoneNumberList().size() > 0) {
                    return isIndoorStation() ? "1" : (String) getPhoneNumberList().get(0);
                } else {
                    return sipUser;
                }
            }
        }

        return isSip() ? "1" : doorbell;
    }

    public final String getDoorbell() {
        return doorbell;
    }

    public final int getRelais() {
        return relais;
    }

    public final List getRelayElements() {
        return relayElements;
    }

    public final String getServerName() {
        return serverName;
    }

    public final int getCameraVersion() {
        return cameraVersion;
    }

    /**
     * Triggers a relay through door.cgi and returns the HTTP status code, or 500 on any exception.
     * For relayId 2 with output1TriggerTime -1 and no stored Relay 2, the path becomes
     * "/local/Doorcom/door.cgi?r=2&t=5000".
     */
    public final int openRelay(final Context context, final int relayId) {
        try {
            final String path = "/local/Doorcom/door.cgi?r=" + relayId;
            final int relayIndex = relayElements.indexOf(new Relay(relayId));
            new StringBuilder().append("Open: add default trigger time: ")
                    .append(output1TriggerTime == -1
                            && (relayIndex == -1 || !((Relay) relayElements.get(relayIndex)).isDefinedTriggerTime()));
            final StringBuilder detail = new StringBuilder("Open: add default trigger time (Detail): getOutput1TriggerTime()[");
            detail.append(output1TriggerTime);
            detail.append("] == -1 && (relayIndex[");
            detail.append(relayIndex);
            if (relayIndex == -1) {
                detail.append("] == -1 || !relayElements.get(relayIndex).isDefinedTriggerTime()[notDefined])");
            } else {
                detail.append("] == -1 || !relayElements.get(relayIndex).isDefinedTriggerTime()[");
                detail.append(!((Relay) relayElements.get(relayIndex)).isDefinedTriggerTime());
                detail.append("])");
            }
            // without a configured trigger time a default of 5000 is sent
            final String url = output1TriggerTime == -1
                    && (relayIndex == -1 || !((Relay) relayElements.get(relayIndex)).isDefinedTriggerTime())
                    ? path + "&t=5000" : path;
            // getResponseCode makes the request happen; the connection uses this account's user
            // and password and the httpsSupported flag.
            return ServerProxy.getInstance().openDefaultConnection(user, password, url, context, httpsSupported).getResponseCode();
        } catch (Exception e) {
            new StringBuilder().append("Exception: ").append(e);
            return 500;
        }
    }

    @Override
    public final String getTitle() {
        return getName();
    }

    @Override
    public final String getName() {
        // The first call caches user as the name, so a later setUser does not change the title
        // once it has been read.
        if (name == null) {
            name = user;
        }
        return name;
    }

    public final URL infoUrl(final Context context) {
        return buildUrl(context, "/intercom/info");
    }

    public final void setGeofenceLatitude(double geofenceLatitude) {
        this.geofenceLatitude = geofenceLatitude;
    }

    public final void setImageCrop(float imageCrop) {
        this.imageCrop = imageCrop;
    }

    public final void setGain(int gain) {
        this.gain = gain;
    }

    public final void setVersion(final int version, final Context context) {
        setVersionChecked(version, context, true);
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * A null manager leaves an empty list instead of null.
     */
    public final void loadSmartlocks(final SmartlockManager manager) {
        smartlocks = manager != null ? manager.getSelected() : new ArrayList();
    }


    public final void setGeofenceAutoTriggerRelay(DoorItem geofenceAutoTriggerRelay) {
        this.geofenceAutoTriggerRelay = geofenceAutoTriggerRelay;
    }

    public final void setDisplay(final DisplayInfo display) {
        this.display = display;
    }

    public final void setAdminModel(MotionSettings adminModel) {
        this.adminModel = adminModel;
    }

    /**
     * Derives this account's permissions from ref: manipulation unless ref is blocked, archive
     * unless ref has history permanently disabled, watch only for type id 6, open and delete off,
     * ring and gate on. Both relay lists become empty when null, which means nothing is disabled;
     * then the two permanent-disable flags are copied.
     */
    public final void copyFrom(final Intercom ref) {
        this.allowManipulation = !ref.blocked;
        this.allowOpen = false;
        this.allowDelete = false;
        this.allowArchive = !ref.historyPermanentlyDisabled;
        this.allowRing = true;
        this.allowWatch = ref.isTypeSix();
        this.allowGate = true;
        if (disabledRelays == null) {
            disabledRelays = new ArrayList();
        }
        if (disabledWatchRelays == null) {
            disabledWatchRelays = new ArrayList();
        }

        this.watchAlwaysPermanentlyDisabled = ref.watchAlwaysPermanentlyDisabled;
        this.historyPermanentlyDisabled = ref.historyPermanentlyDisabled;
    }

    /**
     * Stored names are capped at 30 characters and null becomes "".
     */
    public final void setLocalName(final String localName) {
        this.localName = truncateTo30(localName);
    }

    public final void setMinAppVersion(final String string, final Context context) {
        setMinAppVersionChecked(string, context, true);
    }

    /**
     * ["1","2"] is stored as "1;2" after the trailing ';' is trimmed, and an empty list stores
     * null. A number that itself contains ';' comes back as two entries from getPhoneNumberList; a
     * null list throws NullPointerException at size().
     */
    public final void setPhoneNumbers(final ArrayList<String> numbers) {
        String phoneNumbers = null;
        if (numbers.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String num : numbers) {
                sb.append(num).append(";");
            }
            // remove last semicolon
            sb.setLength(sb.length() - 1);
            phoneNumbers = sb.toString();
        }
        this.phoneNumbers = phoneNumbers;
    }

    public final void setCloudRecordingValidUntil(Date cloudRecordingValidUntil) {
        this.cloudRecordingValidUntil = cloudRecordingValidUntil;
    }

    public final void setZones(List zones) {
        this.zones = zones;
    }

    public final void setHasCloudRecording(boolean hasCloudRecording) {
        this.hasCloudRecording = hasCloudRecording;
    }

    /**
     * context is cast to Activity, so any other Context throws ClassCastException; the dialog runs
     * on the UI thread and the method always returns true.
     */
    public final boolean notifyOnUi(final Context context, final ArrayList<HashMap<String, String>> lines) {
        ((Activity) context).runOnUiThread(new DoorControllerDialog(this, context, lines));
        return true;
    }

    public final boolean isConfirmAction() {
        return confirmAction;
    }

    public final int getPirRelaxationTime() {
        return pirRelaxationTime;
    }

    /**
     * With loaded motion settings the motion direction decides; otherwise a relaxation time of
     * zero or more counts as active, so the -1 load default and the MIN_VALUE constructor default
     * both count as inactive.
     */
    public final boolean isPirActive() {
        if (hasCloudRecording && (adminModel != null)) {
            return adminModel.getDirection() != MotionDirection.DEACTIVATED;
        } else {
            return pirRelaxationTime >= 0;
        }
    }

    public final int getPirTriggerTime() {
        // The MIN_VALUE default also falls under the zero-or-below case.
        return pirTriggerTime > 0 ? pirTriggerTime : 10; // Wenn 0 oder -1 wird 10 Sekunden zurückgegeben
    }

    public final boolean isRecentlyPinged() {
        // A ping within the last 22 seconds counts as recent; with lastPingTime still 0 the check
        // is false.
        return ((lastPingTime + 22000L) >= System.currentTimeMillis());
    }

    public final void markPinged() {
        this.lastPingTime = System.currentTimeMillis();
    }

    public final boolean isForceTcp() {
        return forceTcp;
    }

    /**
     * The value is derived from user through MacAddress.toPrefix and then MacAddress.encodeMac.
     */
    public final String getHashedMac() {
        return MacAddress.encodeMac(MacAddress.toPrefix(user));
    }

    public final boolean isAllowDelete() {
        return allowDelete;
    }

    public final boolean isAllowManipulation() {
        return allowManipulation;
    }

    public final boolean isAllowGate() {
        // Camera versions below 113 always allow the gate whatever the flag says; version 112 with
        // allowGate false still returns true.
        return allowGate || cameraVersion < 113;
    }

    public final boolean isAllowOpen() {
        return allowOpen;
    }

    /**
     * Joins disabledRelays, the list that setAllowedRelays fills and isRelayAllowed checks, with
     * commas; special users and a null list both give "".
     */
    public final String getAllowedRelaysJoined() {
        if (isSpecialUser(user)) {
            return "";
        }
        return disabledRelays != null ? TextUtils.join(",", disabledRelays) : "";
    }

    public final List getAllowedRelays() {
        return disabledRelays;
    }

    /**
     * Joins disabledWatchRelays with commas, filled by setDisabledRelays and checked by
     * isDisabledRelayAllowed; special users and a null list both give "".
     */
    public final String getDisabledRelaysJoined() {
        if (isSpecialUser(user)) {
            return "";
        }
        return disabledWatchRelays != null ? TextUtils.join(",", disabledWatchRelays) : "";
    }

    public final List getDisabledRelays() {
        return disabledWatchRelays;
    }

    public final String getLocalUser() {
        return firstSix(user);
    }

    public final boolean isLan() {
        return lan;
    }

    public final boolean isPortActive() {
        return portActive;
    }

    public final boolean isSpecialName() {
        return isSpecialUser(user);
    }

    public final boolean isVideoSupport() {
        return videoSupport;
    }

    public final int getLedMode() {
        return irLedMode;
    }

    public final boolean isAudioSupport() {
        return hasAudioSupport;
    }

    public final boolean isTypeThree() {
        return intercomTypeId == 3;
    }

    public final int getVolume() {
        return volume;
    }

    public final boolean isEnabledPush() {
        return enabledPush;
    }

    public final String getMinAppVersion() {
        return minAppVersion;
    }

    public final boolean isTimezoneSupport() {
        return hasTimezoneSupport;
    }

    public final boolean isLight() {
        return light;
    }

    public final boolean isTalking() {
        return isTalking;
    }

    public final float getImageCrop() {
        return imageCrop;
    }

    public final String getTokenHash() {
        return tokenHash;
    }

    public final Date getInternetAbo() {
        return internetAbo;
    }

    public final Date getCloudRecordingUntil() {
        return cloudRecordingPayedUntil;
    }

    public final float getImageCropLeft() {
        return imageCropLeft;
    }

    public final float getImageCropTop() {
        return imageCropTop;
    }

    public final float getImageCropRight() {
        return imageCropRight;
    }

    public final float getImageCropBottom() {
        return imageCropBottom;
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    public final boolean isSip() {
        return isSip;
    }

    public final boolean isSipActive() {
        // Type ids whose last digit is 4 need both isSip and usingSip; type 14 with isSip true and
        // usingSip false gives false, while type 1 relies on isSip alone.
        return (intercomTypeId % 10 == 4) ? (isSip && usingSip) : isSip;
    }

    public final boolean isSipConfigured() {
        // All three SIP fields must be non-empty; isSipEmpty needs all three empty, so a partly
        // filled setup is neither configured nor empty.
        return GeneralUtils.isNotEmpty(sipUser) && GeneralUtils.isNotEmpty(sipPass) && GeneralUtils.isNotEmpty(sipDomain);
    }

    public final boolean isSipEmpty() {
        return GeneralUtils.isEmpty(sipUser) && GeneralUtils.isEmpty(sipPass) && GeneralUtils.isEmpty(sipDomain);
    }

    public final String getSipUser() {
        return sipUser;
    }

    public final String getSipPass() {
        return sipPass;
    }

    public final String getSipDomain() {
        return sipDomain;
    }

    public final String getSipPort() {
        return sipPort;
    }

    public final String getSavedCaller() {
        return savedCaller;
    }

    public final boolean isSipBackground() {
        return sipBackground;
    }

    /**
     * Returns a new list on every call, so changing it does not write back. "1;;2" gives three
     * entries including an empty one, while "1;2;" gives two because String.split drops trailing
     * empty parts.
     */
    public final ArrayList getPhoneNumberList() {
        if (phoneNumbers == null) {
            return new ArrayList();
        }
        if (phoneNumbers.length() <= 0)
            return new ArrayList();

        return new ArrayList(Arrays.asList(phoneNumbers.split(";")));
    }

    public final String getPhoneNumbers() {
        return (phoneNumbers);
    }

    public final boolean isFishEye() {
        return fishEye;
    }

    @Override
    public final String getDescription() {
        return localName;
    }

    /**
     * Unlike buildUrl, user and doorbell are appended here without URL-encoding, and the
     * installation id comes from InstallationId instead of ServerProxy.
     */
    public final URL buildAccountUrl(final Context context) {
        return IntercomUtils.buildUrl(context,
                new StringBuilder(200)
                        .append("/intercom/account")
                        .append(buildDeviceQuery(context))
                        .append("&installation=" + InstallationId.getInstance().getInstallationId(context))
                        .append("&userId=" + user)
                        .append("&doorbell=" + doorbell).toString());
    }

    public final void setGeofenceLongitude(double geofenceLongitude) {
        this.geofenceLongitude = geofenceLongitude;
    }

    public final void setImageCropLeft(float imageCropLeft) {
        this.imageCropLeft = imageCropLeft;
    }

    public final void setWatchAlwaysTime(final int watchAlwaysTime) {
        this.watchAlwaysTime = watchAlwaysTime;
    }

    /**
     * Uses the given intercom's camera version, or this one's when null. Below 0x6C (108)
     * manipulation is switched off; otherwise both relay lists are made non-null and empty, which
     * means no relay is disabled.
     */
    public final void applyLegacyLimits(final Intercom intercom) {
        final Intercom ref = intercom != null ? intercom : this;
        if (ref.cameraVersion < 0x6C) {
            this.allowManipulation = false;
        } else {
            if (disabledRelays == null) {
                disabledRelays = new ArrayList();
            }
            if (disabledWatchRelays == null) {
                disabledWatchRelays = new ArrayList();
            }
        }
    }

    /**
     * Appends the id and then drops entries from the front until at most 10 remain, so an 11th id
     * evicts the oldest. Duplicates are not checked, so one id can appear twice. The list is
     * written at once to "<package>.IntercomPrefs" under the key fromPreferences reads, and
     * apply() performs the write in the background.
     */
    public final void addPushId(final String pushId, final Context context) {
        if (pushIds == null) {
            pushIds = new ArrayList();
        }
        pushIds.add(pushIds.size(), pushId);
        // keep only the 10 most recent push ids
        while (pushIds.size() > 10) {
            pushIds.remove(0);
        }

        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("intercom." + user + ".lastknownpushids", Prefs.toJson(pushIds));
        edit.apply();
    }

    public final void setLastRing(Date lastRing) {
        this.lastRing = lastRing;
    }

    public final void setPeripherals(List peripherals) {
        this.peripherals = peripherals;
    }

    public final void setAdminName(String adminName) {
        this.adminName = truncateTo30(adminName);
    }

    public final void setHttpsSupported(boolean httpsSupported) {
        this.httpsSupported = httpsSupported;
    }

    public final String getRingtoneStoreyCall() {
        return ringtoneStoreyCall;
    }

    public final String getStaticAddress() {
        return staticAddress;
    }

    public final boolean supportsModeTwo() {
        // The last decimal digit selects modes: 0 enables modes one, two, five and indoor. Type 23
        // gives 3, which enables one, two and indoor but not five; negative ids give negative
        // remainders and match none.
        int mod = intercomTypeId % 10;
        new StringBuilder().append("Mod: ").append(mod);
        return (mod == 2) || (mod == 3) || (mod == 0);
    }

    public final boolean supportsModeOne() {
        int mod = intercomTypeId % 10;
        new StringBuilder().append("Mod: ").append(mod);
        return (mod == 1) || (mod == 3) || (mod == 0);
    }

    public final boolean isIndoorStation() {
        int mod = intercomTypeId % 10;
        new StringBuilder().append("Mod: ").append(mod);
        return (mod == 4) || (mod == 3) || (mod == 0);
    }

    public final boolean supportsModeFive() {
        int mod = intercomTypeId % 10;
        new StringBuilder().append("Mod: ").append(mod);
        return (mod == 5) || (mod == 6) || (mod == 0);
    }

    /**
     * Compares the full type id, not its last digit, with the index of every type from
     * Peripheral.listAllTypes; -1 is rejected before the loop.
     */
    public final boolean hasPeripheralOfType() {
        int type = intercomTypeId;
        if (type == -1) {
            return false;
        }

        for (Device cur : (List<Device>) Peripheral.listAllTypes()) {
            if (type == cur.getIndex()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Either date in the future is enough; both null gives false.
     */
    public final boolean hasCloudRecordingValid() {
        if ((cloudRecordingPayedUntil != null && DateUtils.isInFuture(cloudRecordingPayedUntil))
                || ((cloudRecordingValidUntil != null) && DateUtils.isInFuture(cloudRecordingValidUntil))) {
            return true;
        }

        return false;
    }

    public final int getOutput1TriggerTime() {
        return output1TriggerTime;
    }

    /**
     * Maps the forwarding fields one to one: httpMac becomes the id, httpUrl the name, httpUser
     * the secret and httpPass the hash.
     */
    public final AccessInfo toHttpConfig() {
        final AccessInfo config = new AccessInfo();
        config.setActive(httpEnabled);
        config.setId(httpMac);
        config.setName(httpUrl);
        config.setSecret(httpUser);
        config.setHash(httpPass);
        return config;
    }

    public final boolean isMockUpMode() {
        return mockUpMode;
    }

    public final String getKeycode() {
        return Keycode.formatCode(doorbell);
    }

    /**
     * Each item is a map with "relay" and "title"; peripheral items also carry "peripheral" and a
     * title of "rawName@displayName". Built-in relays are checked by their id string and
     * peripheral outputs by "<userPrefix>@<id>", so disabledRelays ["1","abc@2"] hides built-in
     * relay 1 and output 2 of the peripheral with prefix "abc".
     */
    public final List getRelayItems() {
        final List ret = new ArrayList();
        for (Relay relay : (List<Relay>) relayElements) {
            if (isRelayAllowed(String.valueOf(relay.getId()))) {
                final HashMap item = new HashMap();
                item.put("relay", relay);
                item.put("title", relay.getDisplayName());
                ret.add(item);
            }
        }

        if (peripherals != null && peripherals.size() > 0) {
            for (Peripheral peripheral : (List<Peripheral>) peripherals) {
                if (peripheral instanceof PeripheralIODoorController) {
                    final PeripheralIODoorController outputs = (PeripheralIODoorController) peripheral;
                    for (Relay relay : (List<Relay>) outputs.getRelays()) {
                        if (isRelayAllowed(outputs.getUserPrefix() + "@" + relay.getId())) {
                            final HashMap item = new HashMap();
                            item.put("title", outputs.getRawName() + "@" + relay.getDisplayName());
                            item.put("relay", relay);
                            item.put("peripheral", outputs);
                            ret.add(item);
                        }
                    }
                }
            }
        }
        return ret;
    }

    public final List getPushIds() {
        return pushIds;
    }

    public final boolean isWatchAlwaysPermanentlyDisabled() {
        return watchAlwaysPermanentlyDisabled;
    }

    public final boolean isHistoryPermanentlyDisabled() {
        return historyPermanentlyDisabled;
    }

    public final boolean isNfrTrue() {
        // Both answers come from the type-name prefix, not from intercomNfr, and they are always
        // opposites.
        return isDoorBirdD30(typeName);
    }

    public final boolean isNfrFalse() {
        return isNotDoorBirdD30(typeName);
    }

    public final boolean isEnabledMotionPush() {
        return enabledMotionPush;
    }

    public final boolean isEnabledManipulationPush() {
        return enabledManipulationPush;
    }

    public final boolean isGeofenceTriggered() {
        // Also true for camera versions below 113, because isAllowGate allows the gate for them
        // whatever the flag says.
        return geofencePush && isAllowGate();
    }

    public final String getRingtoneGeofence() {
        return ringtoneGeofence;
    }

    public final double getGeofenceLatitude() {
        return geofenceLatitude;
    }

    public final double getGeofenceLongitude() {
        return geofenceLongitude;
    }

    public final float getGeofenceRadius() {
        return geofenceRadius;
    }

    public final DoorItem getGeofenceAutoTriggerRelay() {
        return geofenceAutoTriggerRelay;
    }

    public final String getIntercomClass() {
        return intercomClass;
    }

    public final int getIntercomTypeId() {
        return intercomTypeId;
    }

    public final String getTypeName() {
        return typeName;
    }

    public final TriState getIntercomNfr() {
        return intercomNfr;
    }

    public final boolean isTypeOneOrEleven() {
        return intercomTypeId == 1 || intercomTypeId == 11;
    }

    public final boolean isHttpEnabled() {
        return httpEnabled;
    }

    public final String getHttpUser() {
        return httpUser;
    }

    public final String getHttpPass() {
        return httpPass;
    }

    public final String getHttpUrl() {
        return httpUrl;
    }

    public final String getHttpMac() {
        return httpMac;
    }

    public final boolean isTypeSix() {
        return intercomTypeId == 6;
    }

    public final boolean isTypeFifteen() {
        return intercomTypeId == 15;
    }

    public final boolean isExternalIntercomSupport() {
        return externalIntercomSupport;
    }

    public final String getExternalIntercomManufacturer() {
        return externalIntercomManufacturer;
    }

    public final String getExternalIntercomModel() {
        return externalIntercomModel;
    }

    public final boolean isActiveFlag() {
        return activeFlag;
    }

    public final boolean isStoreyCallSupport() {
        return storeyCallSupport;
    }

    public final boolean isStoreyCallPush() {
        return storeyCallPush;
    }

    @Override
    public final String getStatus() {
        return null;
    }

    public final void setLastStoreyCallRing(Date lastStoreyCallRing) {
        this.lastStoreyCallRing = lastStoreyCallRing;
    }

    public final void setPendingList(List pendingList) {
        this.pendingList = pendingList;
    }

    public final void setPassword(final String password) {
        // Only values longer than six characters are stored: "1234567" replaces the password,
        // while "123456" and null leave the old one.
        if (password != null && password.length() > 6) {
            this.password = password;
        }
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setImageCropTop(float imageCropTop) {
        this.imageCropTop = imageCropTop;
    }

    public final void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Asks light.cgi for the IR light state. On 200 the body's BHA.IR-STATUS of "OFF" gives OFF,
     * and any other status or a parse failure gives ON. 204 gives NO_CONTENT, and any other code,
     * such as 401, or an exception gives ERROR.
     */
    public final int fetchLightStatus(Context context) {
        try {
            String url = ServerProxy.getInstance().buildDoorcomPath("light.cgi");
            HttpURLConnection connection = ServerProxy.getInstance().openDefaultConnection(user, password, url, context, httpsSupported);
            int returnCode = connection.getResponseCode();
            if (returnCode == 200) {
                try {
                    final String response = ServerProxy.readBody(connection).trim();
                    final JSONObject rootJSON = new JSONObject(response);
                    final JSONObject bha = rootJSON.getJSONObject("BHA");
                    String status = bha.getString("IR-STATUS");
                    if ("OFF".equals(status)) {
                        return IntercomStatus.OFF;
                    } else {
                        return IntercomStatus.ON;
                    }
                } catch (Exception e) {
                    return IntercomStatus.ON;
                }
            } else if (returnCode == 204) {
                return IntercomStatus.NO_CONTENT;
            }
        } catch (Exception e) {
        }
        return IntercomStatus.ERROR;
    }

    @Override
    public final Drawable getIcon() {
        return icon;
    }

    public final void setInternetAbo(Date internetAbo) {
        this.internetAbo = internetAbo;
    }

    public final void setRelayElements(List relayElements) {
        this.relayElements = relayElements;
    }

    public final void setUser(String user) {
        // Recomputes hasSuppSuffix for the new user; a name already cached by getName stays as it
        // was.
        this.user = user;
        updateSupportFlag();
    }

    public final void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public final void setImageCropRight(float imageCropRight) {
        this.imageCropRight = imageCropRight;
    }

    public final void setAcapSupport(int acapSupport) {
        // Any non-zero value counts as supported, so both 1 and -1 give true.
        this.hasAcapSupport = acapSupport == 0 ? false : true;
    }

    public final void setImageCropBottom(float imageCropBottom) {
        this.imageCropBottom = imageCropBottom;
    }

    public final void setNumDoorbells(int numDoorbells) {
        this.numDoorbells = numDoorbells;
    }

    public final void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public final void setCloudRecordingPayedUntil(Date cloudRecordingPayedUntil) {
        this.cloudRecordingPayedUntil = cloudRecordingPayedUntil;
    }

    public final void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    /**
     * context must be an Activity, as for notifyOnUi; the dialog runs on the UI thread and the
     * call always returns true.
     */
    public final boolean showOnUi(final Context context) {
        ((Activity) context).runOnUiThread(new GuardSoundDialog(this, context));
        return true;
    }

    /**
     * Identity rests on user alone, matching hashCode; two instances with null users are equal to
     * each other.
     */
    @Override
    public final boolean equals(final Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;

        final Intercom intercom = (Intercom) object;
        if (user != null) {
            return user.equals(intercom.user) ? true : false;
        }
        return intercom.user == null ? true : false;

    }

    public final void setGeofenceRadius(float geofenceRadius) {
        this.geofenceRadius = geofenceRadius;
    }

    public final void setRelais(int relais) {
        this.relais = relais;
    }

    public final void setRingtoneMotion(String ringtoneMotion) {
        this.ringtoneMotion = ringtoneMotion;
    }

    public final void setAccessDenied(boolean accessDenied) {
        this.accessDenied = accessDenied;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    /**
     * Sends the mock-up "up" request and returns true only for status 200. A 428 answer opens a
     * cancellable dialog on context before returning false, and any exception also returns false.
     */
    public final boolean mockupUp(final Context context) {
        final HttpURLConnection connection;
        final int returnCode;
        try {
            connection = ServerProxy.getInstance().openDefaultConnection(user, password, "/local/Doorcom/door.cgi?mockup=yes&up=1", context, this.isHttpsSupported());
            returnCode = connection.getResponseCode();
            if (returnCode == 428) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.mockupUnavailableTitle)
                        .setCancelable(true)
                        .setNegativeButton(R.string.dialog_cancel, new PromptCancelListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {
            new StringBuilder().append("Exception: ").append(e);
            return false;
        }
        return returnCode == 200;
    }

    public final List getZones() {
        return zones;
    }

    public final void setTimezoneSupport(int timezoneSupport) {
        this.hasTimezoneSupport = timezoneSupport == 0 ? false : true;
    }

    public final void setRingtoneManipulation(String ringtoneManipulation) {
        this.ringtoneManipulation = ringtoneManipulation;
    }

    /**
     * The "down" counterpart of mockupUp with the same status handling; only the cancel listener
     * differs.
     */
    public final boolean mockupDown(final Context context) {
        final HttpURLConnection connection;
        final int returnCode;
        try {
            connection = ServerProxy.getInstance().openDefaultConnection(user, password, "/local/Doorcom/door.cgi?mockup=yes&down=1", context, isHttpsSupported());
            returnCode = connection.getResponseCode();
            if (returnCode == 428) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.mockupUnavailableTitle)
                        .setCancelable(true)
                        .setNegativeButton(R.string.dialog_cancel, new SettingsCancelListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {
            new StringBuilder().append("Exception: ").append(e);
            return false;
        }
        return returnCode == 200;
    }

    public final void setCloudRecordingValidEnabled(boolean cloudRecordingValidEnabled) {
        this.cloudRecordingValidEnabled = cloudRecordingValidEnabled;
    }

    public final void setLight(int light) {
        // Any non-zero value switches the light flag on.
        this.light = light == 0 ? false : true;
    }

    public final void setDoorbell(String doorbell) {
        this.doorbell = doorbell;
    }

    public final void setCloudRecordingValid(boolean cloudRecordingValid) {
        this.cloudRecordingValid = cloudRecordingValid;
    }

    public final boolean hasCloudRecordingFlag() {
        return this.hasCloudRecording;
    }

    @Override
    public final int hashCode() {
        return user != null ? user.hashCode() : 0;
    }

    public final MotionSettings getAdminModel() {
        return adminModel;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public final void setCloudRecordingDemoAllowed(boolean cloudRecordingDemoAllowed) {
        this.cloudRecordingDemoAllowed = cloudRecordingDemoAllowed;
    }

    public final void setPirRelaxationTime(int pirRelaxationTime) {
        this.pirRelaxationTime = pirRelaxationTime;
    }

    public final boolean isHttpsSupported() {
        return httpsSupported;
    }

    public final void setTokenHash(String tokenHash) {
        this.tokenHash = tokenHash;
    }

    public final void setRfidTransponder(boolean rfidTransponder) {
        this.rfidTransponder = rfidTransponder;
    }

    public final void setPirTriggerTime(int pirTriggerTime) {
        this.pirTriggerTime = pirTriggerTime;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public final void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public final void setAudioSupportFlag(final int audioSupport) {
        this.hasAudioSupport = audioSupport == 0 ? false : true;
    }

    public final List<Peripheral> getPeripherals() {
        return peripherals;
    }

    public final void setSipUser(String sipUser) {
        this.sipUser = sipUser;
    }

    public final void setAllowedLocal(boolean allowedLocal) {
        this.allowedLocal = allowedLocal;
    }

    public final void setIrLedMode(int irLedMode) {
        this.irLedMode = irLedMode;
    }

    public final boolean isReachable() {
        return reachable;
    }

    public final void setSipPass(String sipPass) {
        this.sipPass = sipPass;
    }

    public final void setAllowedWan(boolean allowedWan) {
        this.allowedWan = allowedWan;
    }

    public final void setVolume(int volume) {
        // 0 is treated as unset and stored as 100; every other value, including a negative one, is
        // kept.
        this.volume = volume == 0 ? 100 : volume;
    }

    public final boolean isConnectable() {
        return connectable;
    }

    public final void setSipDomain(String sipDomain) {
        // "host;5070" gives domain "host" and port "5070", and parts after the second are ignored.
        // "host;" splits into a single part because trailing empties are dropped, so reading
        // parts[1] throws ArrayIndexOutOfBoundsException; a null value throws
        // NullPointerException.
        if (sipDomain.contains(";")) {
            final String[] parts = sipDomain.split(";");
            this.sipDomain = parts[0];
            this.sipPort = parts[1];
        } else {
            this.sipDomain = sipDomain;
        }
    }

    public final void setAllowedRemote(boolean allowedRemote) {
        this.allowedRemote = allowedRemote;
    }

    public final void setIntercomTypeIdValue(final int intercomTypeId) {
        this.intercomTypeId = intercomTypeId;
    }

    public final boolean hasSuppFlag() {
        return this.hasSuppSuffix;
    }

    public final void setSavedCaller(String savedCaller) {
        this.savedCaller = savedCaller;
    }

    public final void setAllowArchive(boolean allowArchive) {
        this.allowArchive = allowArchive;
    }

    public final void setOutput1TriggerTime(int output1TriggerTime) {
        this.output1TriggerTime = output1TriggerTime;
    }

    public final boolean isAccessDeniedFlag() {
        return accessDenied;
    }

    /**
     * An 'A' grants every right; otherwise each lowercase letter switches its flag on and every
     * missing letter switches its flag off. "rwg" leaves only ring, watch and gate allowed, the
     * letters are case-sensitive, and null throws NullPointerException.
     */
    public final void setPermissions(final String rights) {
        boolean hasA = rights.indexOf('A') >= 0;
        allowArchive = hasA || rights.indexOf('a') >= 0;
        allowRing = hasA || rights.indexOf('r') >= 0;
        allowWatch = hasA || rights.indexOf('w') >= 0;
        allowDelete = hasA || rights.indexOf('d') >= 0;
        allowManipulation = hasA || rights.indexOf('m') >= 0;
        allowOpen = hasA || rights.indexOf('o') >= 0;
        allowGate = hasA || rights.indexOf('g') >= 0;
    }

    public final void setAcapSupportFlag(final boolean hasAcapSupport) {
        this.hasAcapSupport = hasAcapSupport;
    }

    public final boolean isCloudRecordingValidFlag() {
        return this.cloudRecordingValid;
    }

    public final Date getCloudRecordingValidUntil() {
        return cloudRecordingValidUntil;
    }

    public final void setLightOn(boolean on) {
        light = on;
    }

    public final boolean isRelayAllowed(String key) {
        // Keys compare as strings, so the caller must use the same "<id>" or "<prefix>@<id>" form
        // that getRelayItems builds.
        if (disabledRelays == null) {
            return true;
        }
        return !disabledRelays.contains(key);
    }

    public final void setAllowedRelays(String relayString) {
        // A null value keeps the current list; "1,2" gives ["1","2"], and "" gives a list with one
        // empty string, which disables no real relay key.
        if (relayString != null) {
            disabledRelays = new ArrayList(Arrays.asList(relayString.split(",")));
        }

    }

    public final void setTalking(boolean isTalking) {
        this.isTalking = isTalking;
    }

    public final boolean isCloudRecordingValid() {
        return cloudRecordingValid;
    }

    public final void setSip(final boolean isSip) {
        this.isSip = isSip;
    }

    public final boolean isDemoAllowed() {
        return cloudRecordingDemoAllowed;
    }

    public final boolean isDisabledRelayAllowed(String key) {
        if (disabledWatchRelays == null) {
            return true;
        }
        return !disabledWatchRelays.contains(key);
    }

    public final int getGain() {
        return gain;
    }

    public final void setDisabledRelays(String watchString) {
        // Same splitting rules as setAllowedRelays, but for the list that isDisabledRelayAllowed
        // checks.
        if (watchString != null) {
            disabledWatchRelays = new ArrayList(Arrays.asList(watchString.split(",")));
        }
    }

    public final void setUsingSip(final boolean usingSip) {
        new StringBuilder().append("setUsingSIP: ").append(usingSip);
        this.usingSip = usingSip;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("IntercomInfo{");
        sb.append("portActive=").append(portActive);
        sb.append(", lan=").append(lan);
        sb.append(", wan=").append(wan);
        sb.append(", allowArchive=").append(allowArchive);
        sb.append(", allowRing=").append(allowRing);
        sb.append(", allowWatch=").append(allowWatch);
        sb.append(", localName='").append(localName).append('\'');
        sb.append(", adminName='").append(adminName).append('\'');
        sb.append(", intercomClass='").append(intercomClass).append('\'');
        sb.append(", intercomTypeId=").append(intercomTypeId);
        sb.append(", intercomNFR=").append(intercomNfr);
        sb.append(", user='").append(user).append('\'');
        sb.append(", password='").append(password).append('\'');
        sb.append(", volume=").append(volume);
        sb.append(", enabledPush=").append(enabledPush);
        sb.append(", enabledMotionPush=").append(enabledMotionPush);
        sb.append(", enabledManipulationPush=").append(enabledManipulationPush);
        sb.append(", ringtone='").append(ringtone).append('\'');
        sb.append(", ringtoneMotion='").append(ringtoneMotion).append('\'');
        sb.append(", ringtoneManipulation='").append(ringtoneManipulation).append('\'');
        sb.append(", lastRing=").append(lastRing);
        sb.append(", lastStoreyCallRing=").append(lastStoreyCallRing);
        sb.append(", numDoorbells=").append(numDoorbells);
        sb.append(", doorbell='").append(doorbell).append('\'');
        sb.append(", relais=").append(relais);
        sb.append(", relayElements=").append(relayElements);
        sb.append(", cameraVersion=").append(cameraVersion);
        sb.append(", minAppAversion='").append(minAppVersion).append('\'');
        sb.append(", hasTimezoneSupport=").append(hasTimezoneSupport);
        sb.append(", hasAcapSupport=").append(hasAcapSupport);
        sb.append(", hasAudioSupport=").append(hasAudioSupport);
        sb.append(", light=").append(light);
        sb.append(", isTalking=").append(isTalking);
        sb.append(", fishEye=").append(fishEye);
        sb.append(", confirmAction=").append(confirmAction);
        sb.append(", imageCrop=").append(imageCrop);
        sb.append(", tokenhash='").append(tokenHash).append('\'');
        sb.append(", internetAbo=").append(internetAbo);
        sb.append(", cloudRecordingPayedUntil=").append(cloudRecordingPayedUntil);
        sb.append(", smartlocks=").append(smartlocks);
        sb.append(", display=").append(display);
        sb.append(", rfidTransponder=").append(rfidTransponder);
        sb.append(", imageCropLeft=").append(imageCropLeft);
        sb.append(", imageCropTop=").append(imageCropTop);
        sb.append(", imageCropRight=").append(imageCropRight);
        sb.append(", imageCropBottom=").append(imageCropBottom);
        sb.append(", pirRelaxationTime=").append(pirRelaxationTime);
        sb.append(", pirTriggerTime=").append(pirTriggerTime);
        sb.append(", gain=").append(gain);
        sb.append(", output1TriggerTime=").append(output1TriggerTime);
        sb.append(", isSip=").append(isSip);
        sb.append(", sipuser='").append(sipUser).append('\'');
        sb.append(", sippass='").append(sipPass).append('\'');
        sb.append(", sipdomain='").append(sipDomain).append('\'');
        sb.append(", sipport='").append(sipPort).append('\'');
        sb.append(", savedCaller='").append(savedCaller).append('\'');
        sb.append(", phoneNumbers='").append(phoneNumbers).append('\'');
        sb.append(", usingSip=").append(usingSip);
        sb.append(", sipBackground=").append(sipBackground);
        sb.append(", httpEnabled=").append(httpEnabled);
        sb.append(", httpUser='").append(httpUser).append('\'');
        sb.append(", httpPass='").append(httpPass).append('\'');
        sb.append(", httpUrl='").append(httpUrl).append('\'');
        sb.append(", httpMac='").append(httpMac).append('\'');
        sb.append(", cloudrecordingValidUntil=").append(cloudRecordingValidUntil);
        sb.append(", isCloudrecordingValid=").append(cloudRecordingValid);
        sb.append(", isCloudrecordingDemoAllowed=").append(cloudRecordingDemoAllowed);
        sb.append(", cloudrecordingValidEnabled=").append(cloudRecordingValidEnabled);
        sb.append(", mMockUpMode=").append(mockUpMode);
        sb.append('}');
        return sb.toString();
    }

    public final int getWatchAlwaysTime() {
        return watchAlwaysTime;
    }

    public final void setSipBackground(boolean sipBackground) {
        this.sipBackground = sipBackground;
    }

    @Override
    public final void update(Observable observable, Object data) {
        // getClass is compared exactly, so subclasses of ObservableStatus are ignored; only a
        // status whose value equals the mock-up key string changes mockUpMode.
        if (observable.getClass() == ObservableStatus.class) {
            ObservableStatus observableStatus = (ObservableStatus) observable;
            if (observableStatus.getValue().equals(IntercomApp.getAppContext().getResources().getString(R.string.mockupModeKey))) {
                setMockUpMode(observableStatus.isActive());
            }
        }
    }

    /**
     * With maxValue 0 the formula reduces to 12 * gain - 600: gain 50 gives 0, gain 100 gives 600
     * and gain 0 gives -600. Indoor stations always get 1 instead.
     */
    public final int computeVolumeValue() {

        int maxValue = 0;
        int retValue;
        retValue = ((100 - gain) * (6) + (maxValue - gain) * 6) * -1;

        new StringBuilder().append("RetValue: ").append(retValue).append(", isIndoorStation = ").append(isIndoorStation());

        retValue = isIndoorStation() ? 1 : retValue;

        return retValue;
    }

    public final void setConfirmAction(boolean confirmAction) {
        this.confirmAction = confirmAction;
    }

    public final int getProtocolType() {
        return protocolType;
    }

    public final void setRingtoneGeofence(String ringtoneGeofence) {
        this.ringtoneGeofence = ringtoneGeofence;
    }

    public final void setForceTcp(boolean forceTcp) {
        this.forceTcp = forceTcp;
    }

    public final String getUser() {
        return user;
    }

    public final void setIntercomClass(String intercomClass) {
        // Null or empty input leaves the current class unchanged.
        if (intercomClass != null && intercomClass.length() > 0) {
            this.intercomClass = intercomClass;
        }
    }

    public final void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public final String getPassword() {
        return password;
    }

    public final void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public final void setAllowManipulation(boolean allowManipulation) {
        this.allowManipulation = allowManipulation;
    }

    public final DisplayInfo getDisplay() {
        return display;
    }

    public final void setIntercomNfr(String value) {
        // Case-insensitive, so "TRUE" gives TRUE; an unrecognized value such as "yes" leaves
        // intercomNfr as it was.
        if ("true".equalsIgnoreCase(value)) {
            intercomNfr = TriState.TRUE;
        } else if ("false".equalsIgnoreCase(value)) {
            intercomNfr = TriState.FALSE;
        } else if ("hidden".equalsIgnoreCase(value)) {
            intercomNfr = TriState.HIDDEN;
        }
    }

    public final void setAllowGate(boolean allowGate) {
        this.allowGate = allowGate;
    }

    /**
     * The id field of the device's user line.
     */
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * The SIP field of the device's user line, null when the line has none.
     */
    public final void setSipInfo(String sipInfo) {
        this.sipInfo = sipInfo;
    }

    /**
     * "r" in the SIP field marks a SIP account the app may read but not write back.
     */
    public final boolean isSipReadOnly() {
        return "r".equals(sipInfo);
    }

    /**
     * The device reports no path mode; every CGI is served under /local/Doorcom/.
     */
    public final String getPathMode() {
        return null;
    }

    public final void setModulePorts(List modulePorts) {
        this.modulePorts = modulePorts;
    }

    public final List getModulePorts() {
        return modulePorts;
    }

    public final void setMtbConnected(boolean mtbConnected) {
        this.mtbConnected = mtbConnected;
    }

    public final boolean isMtbConnected() {
        return mtbConnected;
    }

    public final void setKeycodesSupported(boolean keycodesSupported) {
        this.keycodesSupported = keycodesSupported;
    }

    public final boolean isKeycodesSupported() {
        return keycodesSupported;
    }

    public final void setKeypadDisplaySupported(boolean keypadDisplaySupported) {
        this.keypadDisplaySupported = keypadDisplaySupported;
    }

    public final boolean isKeypadDisplaySupported() {
        return keypadDisplaySupported;
    }

    /**
     * The transponders assigned to this user account; nothing in the app assigns any yet, so the
     * list stays empty.
     */
    public final List getTransponders() {
        return transponders;
    }

    /**
     * No device reports a compact model, a legacy SIP stack, the alarm variant, host settings, a
     * PIN requirement, the alternate product picture or an add-on camera without its own archive
     * in the values this app reads, so each of these reports the standard model.
     */
    public final boolean isCompact() {
        return false;
    }

    public final boolean isLegacySip() {
        return false;
    }

    public final boolean isAlarmVariant() {
        return false;
    }

    public final boolean hasHostSettings() {
        return false;
    }

    public final boolean isPinRequired() {
        return false;
    }

    public final boolean usesAlternateIcon() {
        return false;
    }

    public final boolean isAddOnCamera() {
        return false;
    }

    public final void setWifiSupported(boolean wifiSupported) {
        this.wifiSupported = wifiSupported;
    }

    public final void setMotionSensorSupported(boolean motionSensorSupported) {
        this.motionSensorSupported = motionSensorSupported;
    }

    public final boolean supportsMotion() {
        return motionSensorSupported;
    }

    public final void setQiviconBase(String qiviconBase) {
        this.qiviconBase = qiviconBase;
    }

    /**
     * The smart-home base the device is paired with, null when none.
     */
    public final String getQiviconBase() {
        return qiviconBase;
    }

    public final void setPairedDevices(String pairedDevices) {
        this.pairedDevices = pairedDevices;
    }

    /**
     * A device whose type is itself a peripheral answers peripherals.cgi with plain key/value
     * lines instead of JSON.
     */
    public final boolean hasLegacyPeripheralFormat() {
        return Peripheral.findClassByIndex(intercomTypeId) != null;
    }

    public final void setDoorAutomaticAvailable(boolean doorAutomaticAvailable) {
        this.doorAutomaticAvailable = doorAutomaticAvailable;
    }

    public final void setDoorAutomaticEnabled(boolean doorAutomaticEnabled) {
        this.doorAutomaticEnabled = doorAutomaticEnabled;
    }

    /**
     * Cleared once the account has been read from the device.
     */
    public final void setPending(boolean pending) {
        this.pending = pending;
    }

}
