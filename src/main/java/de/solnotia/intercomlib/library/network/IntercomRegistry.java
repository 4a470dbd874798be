/*
 * Keeps the app's process-wide set of intercoms in memory and mirrors it to SharedPreferences.
 * Intercoms sit in a TreeMap keyed by user id beside a separate list; addIntercom and
 * removeIntercom change both, and then persistIntercoms rewrites every stored intercom, while
 * reloadIntercoms and loadIntercoms rebuild intercoms from the stored comma-separated id list. An
 * active intercom is kept, falling back to the first by local name, and a requested id can be
 * stored so that a later applyRequestedIntercom or reload switches to the matching intercom.
 * Static helpers read and write single settings, such as ring times and HTTP settings, in the same
 * package-named store.
 */
package de.solnotia.intercomlib.library.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import de.solnotia.intercomlib.library.app.GeofenceManager;
import de.solnotia.intercomlib.library.utils.ImageCache;
import de.solnotia.intercomlib.library.utils.Prefs;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Relay;
import de.solnotia.intercomlib.models.device.peripheral.Peripheral;
import de.solnotia.intercomlib.models.smartlocks.ApiSmartlock;
import de.solnotia.intercomlib.models.smartlocks.SmartlockItem;
import de.solnotia.intercomlib.adapters.CheckableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IntercomRegistry {

    static final String TAG = "f";
    private static IntercomRegistry instance;
    /**
     * Created lazily and kept beside intercomsById; entries are compared with equals to avoid
     * duplicates, and getIntercomList hands out this same list.
     */
    private List intercomList;
    /**
     * Id prefix of an intercom to switch to; null means no request is pending.
     */
    private String requestedId = null;
    /**
     * Keyed by Intercom.getUser(); the TreeMap keeps keys in ascending string order, which sets
     * the iteration order in saveIntercoms, getIntercomByMac and the request lookup.
     */
    private Map     intercomsById = new TreeMap();
    /**
     * Null until set, or until getActiveIntercom(true) picks the first intercom by name.
     */
    private Intercom activeIntercom;

    private IntercomRegistry() {

    }

    /**
     * Lazily creates the single registry; all callers share its map, list and active intercom.
     */
    public static IntercomRegistry getInstance() {
        if (instance == null) {
            instance = new IntercomRegistry();
        }
        return instance;
    }

    /**
     * Stores the time as epoch milliseconds under intercom.<user>.lastring in the package-named
     * store; commit writes synchronously.
     */
    public static void saveLastRingTime (Context context, Intercom ic, Date d) {

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName()+".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("intercom."+ic.getUser()+".lastring", d.getTime());
        editor.commit();

    }

    /**
     * Writes the stored state of every qualifying intercom in icn, then the id list and the active
     * id, all through one editor that is committed once at the end.
     */
    private void saveIntercoms(Context context, Collection icn) {

        // Empties the store named after this class, so that getPreferences finds no ids there
        // afterwards and loads use the package-named store.
        SharedPreferences appPrefs = context.getSharedPreferences(IntercomRegistry.class.getName(), Context.MODE_MULTI_PROCESS);
        if (appPrefs != null) {
            String ids = appPrefs.getString("intercom.ids", "");
            if (ids != null || ids.length() > 1) {
                SharedPreferences.Editor appPrefEditor = appPrefs.edit();
                appPrefEditor.clear();
                appPrefEditor.commit();
            }
        }
        // Settings go to the store named <package>.IntercomPrefs, the one getPreferences tries
        // first.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName()+".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();

        StringBuilder idb = new StringBuilder();
        synchronized (icn) {
            if (!icn.isEmpty()) {
                for (Object aIcm : icn) {
                    Intercom ic = (Intercom) aIcm;
                    // Only intercoms whose user id is longer than 6 characters are written and
                    // listed in intercom.ids, so the next load skips any others.
                    if (ic.getUser().length() > 6) {
                        String user = ic.getUser();
                        // Every setting goes under a key of the form intercom.<user>.<setting>,
                        // the same prefix the static helpers below use.
                        editor.putString("intercom." + user + ".mac", ic.getHashedMac());
                        editor.putString("intercom." + user + ".name", ic.getLocalName());
                        editor.putInt("intercom." + user + ".vol", ic.getVolume());
                        editor.putString("intercom." + user + ".user", ic.getUser());
                        editor.putString("intercom." + user + ".pass", ic.getPassword());
                        editor.putString("intercom." + user + ".rights", ic.getPermissions());
                        editor.putString("intercom." + user + ".class", ic.getIntercomClass());
                        editor.putInt("intercom." + user + ".typeid", ic.getIntercomTypeId());
                        editor.putString("intercom." + user + ".nfr", ic.getIntercomNfr().toString());
                        editor.putBoolean("intercom." + user + ".push", ic.isEnabledPush());
                        editor.putBoolean("intercom." + user + ".motionpush", ic.isEnabledMotionPush());
                        editor.putBoolean("intercom." + user + ".manipulationpush", ic.isEnabledManipulationPush());
                        editor.putString("intercom." + user + ".ringtone", ic.getRingtone());
                        editor.putString("intercom." + user + ".ringtonemotion", ic.getRingtoneMotion());
                        editor.putString("intercom." + user + ".ringtonemanipulation", ic.getRingtoneManipulation());
                        editor.putString("intercom." + user + ".doorbell", ic.getDoorbellValue());
                        editor.putInt("intercom." + user + ".numdoorbells", ic.getNumDoorbells());
                        editor.putBoolean("intercom." + user + ".acapsupport", ic.isAcapSupport());
                        editor.putInt("intercom." + user + ".relais", ic.getRelais());
                        editor.putBoolean("intercom." + user + ".light", ic.isLight());
                        editor.putInt("intercom." + user + ".version", ic.getCameraVersion());
                        editor.putString("intercom." + user + ".minappversion", ic.getMinAppVersion());
                        editor.putBoolean("intercom." + user + ".timezonesupport", ic.isTimezoneSupport());
                        editor.putBoolean("intercom." + user + ".audiosupport", ic.isAudioSupport());
                        editor.putBoolean("intercom." + user + ".video-support", ic.isVideoSupport());
                        editor.putInt("intercom." + user + ".irledmode", ic.getLedMode());
                        editor.putBoolean("intercom." + user + ".issip", ic.isSip());
                        editor.putString("intercom." + user + ".sipuser", ic.getSipUser());
                        editor.putString("intercom." + user + ".sippass", ic.getSipPass());
                        editor.putString("intercom." + user + ".sipdomain", ic.getSipDomain());
                        editor.putString("intercom." + user + ".sipport", ic.getSipPort());
                        editor.putString("intercom." + user + ".savedcaller", ic.getSavedCaller());
                        editor.putString("intercom." + user + ".phonenumbers", ic.getPhoneNumbers());
                        editor.putBoolean("intercom." + user + ".usingsip", ic.isSipActive());
                        editor.putInt("intercom." + user + ".protocol-type", ic.getProtocolType());
                        if (ic.getInternetAbo() != null) {
                            editor.putLong("intercom." + user + ".internetabo", ic.getInternetAbo().getTime());
                        }
                        new StringBuilder("Inntercom(").append(user).append("):").append(ic.isSipActive());
                        editor.putBoolean("intercom." + user + ".fisheye", ic.isFishEye());

                        editor.putBoolean("intercom." + user + ".confirmaction", ic.isConfirmAction());
                        editor.putFloat("intercom." + user + ".imagecrop", ic.getImageCrop());
                        editor.putBoolean("intercom." + user + ".sipbackground", ic.isSipBackground());
                        editor.putString("intercom." + user + ".tokenhash", ic.getTokenHash());
                        // Removing the key when there is no date keeps an older expiry from being
                        // read back.
                        if (ic.getCloudRecordingUntil() != null) {
                            editor.putLong("intercom." + user + ".cloudrecording", ic.getCloudRecordingUntil().getTime());
                        } else {
                            editor.remove("intercom." + user + ".cloudrecording");
                        }
                        editor.putFloat("intercom." + user + ".imagecropleft", ic.getImageCropLeft());
                        editor.putFloat("intercom." + user + ".imagecroptop", ic.getImageCropTop());
                        editor.putFloat("intercom." + user + ".imagecropright", ic.getImageCropRight());
                        editor.putFloat("intercom." + user + ".imagecropbottom", ic.getImageCropBottom());
                        editor.putInt("intercom." + user + ".gain", ic.getGain());
                        editor.putInt("intercom." + user + ".output1triggertime", ic.getOutput1TriggerTime());
                        editor.putBoolean("intercom." + user + ".accessdenied", ic.isAccessDeniedFlag());
                        editor.putInt("intercom." + user + ".pirrelaxationtime", ic.getPirRelaxationTime());

                        // Every stored smartlock key for this user is deleted before the current
                        // ones are written, so smartlocks that are no longer present vanish; a put
                        // for the same key later in this editor overrides its removal.
                        String prefix = "intercom."+user+".smartlock.";
                        Map<String, ?> map = prefs.getAll();
                        for (Map.Entry<String, ?> entry : map.entrySet()) {
                            if (entry.getKey().startsWith(prefix)) {
                                editor.remove(entry.getKey());
                            }
                        }
                        if (ic.getSmartlocks() != null) {
                            for (Object ciItem: ic.getSmartlocks()) {
                                SmartlockItem si = (SmartlockItem)ciItem;
                                // Each smartlock's checked flag is stored under its type name, as
                                // in intercom.<user>.smartlock.<typeName>; API smartlocks add
                                // .accesstoken, .refreshtoken (taken from getPayload()), .lockid
                                // and .syncPwd keys below that.
                                editor.putBoolean(prefix + si.getTypeName(), si.isChecked());

                                if (si instanceof ApiSmartlock) {
                                    // explicitly write extra data to prefs
                                    ApiSmartlock sapi = (ApiSmartlock)si;
                                    // save token..
                                    editor.putString(prefix + si.getTypeName()+".accesstoken", sapi.getToken());
                                    editor.putString(prefix + si.getTypeName()+".refreshtoken", sapi.getPayload());
                                    editor.putString(prefix + si.getTypeName()+".lockid", sapi.getLockId());
                                    // sync pwd
                                    editor.putString(prefix + si.getTypeName()+".syncPwd", sapi.getExtraId());
                                }

                            }
                        }
                        editor.putBoolean("intercom." + user + ".https-supported", ic.isHttpsSupported());

                        // write peripheral data
                        Peripheral.saveAll(prefs, editor, ic.getPeripherals(), user);

                        // force tcp monitoring
                        editor.putBoolean("intercom."+user+".force-tcp-monitoring", ic.isForceTcp());
                        // geofence trigger
                        editor.putBoolean("intercom."+user+".geofencepush", ic.isGeofenceTriggered());
                        editor.putString("intercom."+user+".ringtonegeofence", ic.getRingtoneGeofence());
                        // Coordinates are stored as strings via String.valueOf, while the radius
                        // is stored as a float.
                        editor.putString("intercom."+user+".geofenceLatitude", String.valueOf(ic.getGeofenceLatitude()));
                        editor.putString("intercom."+user+".geofenceLongitude", String.valueOf(ic.getGeofenceLongitude()));
                        editor.putFloat("intercom."+user+".geofenceRadius", ic.getGeofenceRadius());

                        // The relay is stored by name: the door's display name, or
                        // rawName@displayName when a peripheral is set, so a peripheral P1 with
                        // door Main gives "P1@Main"; with no relay or no door, the key is removed.
                        if (ic.getGeofenceAutoTriggerRelay() != null && ic.getGeofenceAutoTriggerRelay().getDoor() != null) {
                            String relayName = ic.getGeofenceAutoTriggerRelay().getDoor().getDisplayName();
                            if (ic.getGeofenceAutoTriggerRelay().getPeripheral() != null) {
                                relayName = ic.getGeofenceAutoTriggerRelay().getPeripheral().getRawName() +
                                        "@" +
                                        ic.getGeofenceAutoTriggerRelay().getDoor().getDisplayName();
                            }
                            editor.putString("intercom."+user+".geofenceAutoriggerRelay", relayName);
                        } else {
                            editor.remove("intercom."+user+".geofenceAutoriggerRelay");
                        }

                        if (ic.getAdminModel() != null) {
                            // The admin model writes its own keys below the intercom.<user>.
                            // prefix.
                            ic.getAdminModel().saveTo(editor, "intercom."+user+".", ic.hasCloudRecordingFlag());
                        }

                        // external intercom support
                        editor.putBoolean("intercom." + user + ".external-intercom-support", ic.isExternalIntercomSupport());
                        editor.putString("intercom." + user + ".external-intercom-manufacturer", ic.getExternalIntercomManufacturer());
                        editor.putString("intercom." + user + ".external-intercom-model", ic.getExternalIntercomModel());

                        // storeycall
                        editor.putBoolean("intercom." + user + ".storeycall-support", ic.isStoreyCallSupport());
                        editor.putBoolean("intercom."+user+".storeycallpush", ic.isStoreyCallPush());
                        editor.putString("intercom."+user+".ringtonestoreycall", ic.getRingtoneStoreyCall());
                        editor.putString("intercom."+user+".staticaddress", ic.getStaticAddress());
                        editor.putInt("intercom."+user+".watchalwaystime", ic.getWatchAlwaysTime());
                        editor.putBoolean("intercom."+user+".watchalwayspermanentdisabled", ic.isWatchAlwaysPermanentlyDisabled());
                        editor.putBoolean("intercom."+user+".historypermanentdisabled", ic.isHistoryPermanentlyDisabled());

                        // write last known push ids, if there are any
                        String pushIdString = "";
                        // Push ids are stored as JSON; an empty string marks that there are none.
                        if (ic.getPushIds() != null) {
                            pushIdString = Prefs.toJson(ic.getPushIds());
                        }
                        editor.putString("intercom."+user+".lastknownpushids", pushIdString);

                        // relay data
                        Map<String, String> resultMap = new HashMap<String, String>();

                        String prefixRelays = "intercom."+user+".relays.";
                        List<Relay> relayList = ic.getRelayElements();
                        resultMap.put("outputtriggertimes", Relay.joinDurations(relayList));
                        resultMap.put("outputdefaultstates", Relay.joinOpenStates(relayList));
                        resultMap.put("outputtoggle-modes", Relay.joinToggleFlags(relayList));
                        resultMap.put("passwords", Relay.joinPasswords(relayList));
                        resultMap.put("usebiometrics", Relay.joinBiometricFlags(relayList));
                        resultMap.put("securityenabled", Relay.joinSecurityFlags(relayList));

                        // Only the first relay's custom name decides whether outputnames is
                        // written; otherwise any earlier outputnames value stays as it was.
                        if (relayList != null && relayList.size() > 0 && relayList.get(0).getCustomName() != null) {
                            /* only set this if the relays have custom names */
                            resultMap.put("outputnames", Relay.joinCustomNames(relayList));
                        }

                        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                            editor.putString(prefixRelays+entry.getKey(), entry.getValue());
                        }

                        saveMockupMode(editor, user, ic);

                        // Ids are joined with a trailing comma, so users abcdefg and hijklmn give
                        // "abcdefg,hijklmn,"; the trailing empty piece disappears when loads split
                        // on commas.
                        idb.append(user).append(',');

                    }
                }
            }
        }
        editor.putString("intercom.ids", idb.toString());
        // getActiveIntercom(true) may make the first intercom by name active as a side effect;
        // with no intercoms, active is stored as an empty string.
        editor.putString("active", getActiveIntercom(true) == null ? "" : getActiveIntercom(true).getUser());
        editor.commit();
    }

    private static void saveMockupMode(SharedPreferences.Editor editor, String user, Intercom ic) {
        editor.putBoolean("intercom."+user+".mockupmode", ic.isMockUpMode());
    }

    /**
     * Stores the time as epoch milliseconds under intercom.<user>.laststoreycallring in the
     * package-named store.
     */
    public static void saveLastStoreyCallRingTime(Context context, Intercom ic, Date d) {

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName()+".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("intercom."+ic.getUser()+".laststoreycallring", d.getTime());
        editor.commit();

    }

    /**
     * Keys here use getLocalUser(), unlike saveIntercoms, which uses getUser(); loadHttpSettings
     * reads the same keys.
     */
    public static void saveHttpSettings(Context context, Intercom ic) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        String user = ic.getLocalUser();
        new StringBuilder("WRITE HTTP: enabled=").append(ic.isHttpEnabled())
                .append(" user=").append(ic.getHttpUser()).append(" pass=").append(ic.getHttpPass()).append(" url=").append(ic.getHttpUrl())
                .append(" mac=").append(ic.getHttpMac()).append(" enabled=").append(ic.isHttpEnabled());
        editor.putBoolean("intercom."+user+".httpenabled", ic.isHttpEnabled());
        editor.putString("intercom."+user+".httpmac", ic.getHttpMac());
        editor.putString("intercom."+user+".httpuser", ic.getHttpUser());
        editor.putString("intercom."+user+".httppass", ic.getHttpPass());
        editor.putString("intercom."+user+".httpurl", ic.getHttpUrl());
        editor.commit();
    }

    /**
     * Forgets the door controller settings of the intercom (the device has none) and saves that.
     */
    public static void clearDoorController(Context context, Intercom ic) {
        ic.setHttpEnabled(false);
        ic.setHttpMac("");
        ic.setHttpUser("");
        ic.setHttpPass("");
        ic.setHttpUrl("");
        // Saving after the reset writes empty values rather than removing the keys, so
        // loadHttpSettings afterwards returns the same values as its defaults.
        saveHttpSettings(context, ic);
    }

    /**
     * Fills ic in place from the stored HTTP keys, defaulting to disabled and empty strings when
     * nothing was saved, and returns the same object.
     */
    public static Intercom loadHttpSettings(Context context, Intercom ic) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        ic.setHttpEnabled(prefs.getBoolean("intercom."+ic.getLocalUser()+".httpenabled", false));
        ic.setHttpMac(prefs.getString("intercom." + ic.getLocalUser() + ".httpmac", ""));
        ic.setHttpUser(prefs.getString("intercom." + ic.getLocalUser() + ".httpuser", ""));
        ic.setHttpPass(prefs.getString("intercom."+ic.getLocalUser()+".httppass", ""));
        ic.setHttpUrl(prefs.getString("intercom."+ic.getLocalUser()+".httpurl", ""));
        return ic;
    }

    /**
     * Chooses the store to read from: the package-named store if its id list has at least 4
     * characters, otherwise the class-named store if that one does, otherwise the package-named
     * store again.
     */
    private static SharedPreferences getPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName()+".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        // check if anything is there
        String ids = prefs.getString("intercom.ids", "");
        if (ids == null || ids.length() < 4) {
            // fall back to the preferences named after this class
            prefs = context.getSharedPreferences(IntercomRegistry.class.getName(), Context.MODE_MULTI_PROCESS);
            ids = prefs.getString("intercom.ids","");
            if (ids == null || ids.length() < 4) {
                // fallback try
                prefs = context.getSharedPreferences(context.getPackageName()+".IntercomPrefs", Context.MODE_MULTI_PROCESS);
                ids = prefs.getString("intercom.ids", "");
            }
        }
        return prefs;
    }

    /**
     * Looks up by user id, the map key; returns null when the id is unknown.
     */
    public final Intercom getIntercomById(String id) {
        return (Intercom)intercomsById.get(id);
    }

    /**
     * With returnFirstOnNull and no active intercom, picks the first entry of getSortedIntercoms
     * and keeps it as active, so local names "beta" and "Alpha" make "Alpha" active; with false,
     * the current value, possibly null, is returned unchanged.
     */
    public final Intercom getActiveIntercom(boolean returnFirstOnNull) {
        synchronized (intercomsById) {
            if (this.activeIntercom == null && returnFirstOnNull) {
                if (intercomsById.isEmpty()) {
                    this.activeIntercom = null;
                } else {
                    // The lock order here is intercomsById, then this, since getSortedIntercoms is
                    // synchronized.
                    List sortedIntercoms = getSortedIntercoms();
                    this.activeIntercom = (Intercom) sortedIntercoms.get(0);
                }
            }
            return activeIntercom;
        }
    }

    public final void applyRequestedIntercom(Context context) {
         /* after adding (or if there was already) an intercom with this id, remove the "pending" flag */
        if (requestedId != null) {
            // getActiveIntercom(true) can make the first intercom by name active here, and a
            // prefix match is enough, so a request "abc" is satisfied by local user "abc123".
            if (getActiveIntercom(true) != null &&
                    getActiveIntercom(true).getLocalUser().startsWith(requestedId)
                 ) {
                requestedId = null;
            }
        }
        if (requestedId != null) {
            Iterator values = intercomsById.values().iterator();
            while (values.hasNext()) {
                Intercom intercom = (Intercom) values.next();
                // This loop matches on getUser(), while the check above uses getLocalUser(); the
                // first match in id order becomes active.
                if (intercom.getUser().startsWith(requestedId)) {
                    String intercomId = intercom.getLocalUser();
                    new StringBuilder("switchToRequestedIntercom: ").append(intercomId);
                    if (requestedId != null) {
                        // now set as active
                        setActiveIntercom(intercom);
                        requestedId = null;
                        // Returning here skips the clearing below, so the stored requested key
                        // stays in place after a match in the loop.
                        return;
                    }
                }
            }
        }
        // no matching intercom (or no request): clear the stored request
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + ".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString("requested",requestedId == null ? "" : requestedId);
        prefEditor.remove("requested");
        prefEditor.commit();
        requestedId = null;
    }

    /**
     * Putting by user replaces any intercom with the same user in the map; the list only gains the
     * intercom if no equal element is there, and then the whole set is saved.
     */
    public final void addIntercom(Context context, Intercom intercom) {

        new StringBuilder("addIntercom: ").append(intercom.getUser()).append(" doorbell: ").append(intercom.getDoorbellValue());

        intercomsById.put(intercom.getUser(), intercom);
        if(intercomList == null) {
            intercomList = new ArrayList();
        }
        if(!intercomList.contains(intercom)) {
            intercomList.add(intercom);
        }
        persistIntercoms(context);
    }

    public final void setActiveIntercom(Intercom intercom) {
        synchronized (intercomsById) {
            activeIntercom = intercom;
        }
    }

    /**
     * Keeps the id in memory and stores it under requested, so that reloadIntercoms can later make
     * the intercom with exactly this user active; null is stored as an empty string.
     */
    public final void setRequestedIntercom(String intercomId, Context context) {

        this.requestedId = intercomId;

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + ".IntercomPrefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString( "requested",requestedId == null ? "" : requestedId);
        prefEditor.commit();
    }

    /**
     * Compares against getHashedMac(), so mac must be in hashed form; returns the first match in
     * id order, or null when none matches.
     */
    public final Intercom getIntercomByMac(String mac) {
        Iterator values = intercomsById.values().iterator();
        while (values.hasNext()) {
            Intercom intercom = (Intercom) values.next();
            if (intercom.getHashedMac().equals(mac)) {
                return intercom;
            }
        }
        return null;
    }

    /**
     * Reads intercoms into a new map without touching the registry's state, using the same id and
     * user filters as reloadIntercoms but without skipping the demo user.
     */
    public final Map loadIntercoms(Context context) {

        SharedPreferences prefs = getPreferences(context);

        String ids = prefs.getString("intercom.ids", "");
        Map returnMap = new TreeMap();

        prefs.getString("active", "");
        prefs.getString("requested", "");

        String[] idlist = ids.split(",");
        for (String aIdl : idlist) {
            // Pieces of 5 characters or fewer are skipped, and a loaded intercom is kept only if
            // its user has more than 6 characters, its password is non-null and isSpecialName is
            // false.
            if (aIdl.length() > 5) {
                Intercom ic = Intercom.fromPreferences(context, prefs, aIdl);
                if (ic.getUser() != null && ic.getUser().length() > 6 && ic.getPassword() != null && !ic.isSpecialName()) {
                    returnMap.put(aIdl, ic);
                }
            }
        }

        return returnMap;
    }

    /**
     * Does the removal work only when the user is in the map: it clears the active intercom, so
     * the next getActiveIntercom(true) picks the first by name, saves, then removes the geofence
     * and clears the image cache, each in its own try so that a failure in one still lets the
     * other run.
     */
    public final void removeIntercom(Context context, Intercom intercom) {
        if (intercomsById.containsKey(intercom.getUser())) {
            new StringBuilder("removeIntercom: ").append(intercom.getUser());
            intercomsById.remove(intercom.getUser());
            setActiveIntercom((Intercom)null);
            persistIntercoms(context);
            try {

                // The callback holds this registry; its handlers only read TAG.
                RemovalCallback callback = new RemovalCallback(this);
                GeofenceManager g = GeofenceManager.getInstance();
                g.setContext(context);
                g.removeGeofence(intercom.getUser(), callback);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // The image cache is addressed by the local user, not by the map key.
                ImageCache cache = new ImageCache(context, intercom.getLocalUser(), 0, Bitmap.CompressFormat.JPEG, 80);
                cache.clear();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list removal runs whether or not the user was in the map.
        if (intercomList != null && intercomList.contains(intercom)) {
            intercomList.remove(intercom);
        }
    }

    public final boolean hasActiveIntercom() {
        return getActiveIntercom(true) != null;
    }

    /**
     * Copies the map values and sorts the copy by local name ignoring case, so callers can change
     * the result freely.
     */
    public final synchronized List getSortedIntercoms() {
        ArrayList list = new ArrayList(intercomsById.values());
        Collections.sort(list, new IntercomNameComparator(this));
        return list;
    }

    /**
     * Rebuilds the map and list from storage with the same filters as loadIntercoms, also skipping
     * the demo user, and makes active the intercom whose user equals the stored active or
     * requested id; when these match different intercoms, the one later in the id list wins.
     */
    public final void reloadIntercoms(Context context) {

        SharedPreferences prefs = getPreferences(context);
        String ids = prefs.getString("intercom.ids", "");

        intercomsById.clear();

        if (intercomList != null) {
            intercomList.clear();
        }

        String defaultId = prefs.getString("active", "");
        // This local shadows the field, so the in-memory pending request is left as it is.
        String requestedId = prefs.getString("requested", "");

        String[] idlist = ids.split(",");
        for (String aIdl : idlist) {
            if (aIdl.length() > 5) {
                Intercom ic = Intercom.fromPreferences(context, prefs, aIdl);
                if (ic.getUser() != null && ic.getUser().length() > 6 && ic.getPassword() != null && !ic.isSpecialName()) {

                    if ("demoac0001".equals(ic.getUser())) {
                        // skip the demo camera
                        continue;
                    }

                    intercomsById.put(aIdl, ic);

                    if(intercomList == null) {
                        intercomList = new ArrayList();
                    }
                    if(!intercomList.contains(ic)) {
                        intercomList.add(ic);
                    }

                    if (ic.getUser().equals(defaultId)) {
                        setActiveIntercom(ic);
                    }
                    if (ic.getUser().equals(requestedId)) {
                        setActiveIntercom(ic);
                    }
                }
            }
        }
    }

    /**
     * Returns a copy of the map values in ascending user id order.
     */
    public final List<Intercom> getIntercoms() {
        return new ArrayList(intercomsById.values());
    }

    public final void persistIntercoms(Context context) {
        saveIntercoms(context, intercomsById.values());
    }

    /**
     * Counts a freshly sorted copy, so the result equals the number of map entries.
     */
    public final int getIntercomCount() {
        return getSortedIntercoms().size();
    }

    /**
     * True only while a request exists and no active intercom's local user starts with it; like
     * applyRequestedIntercom, calling this may make the first intercom active.
     */
    public final boolean isRequestPending() {
        return requestedId != null &&
                (getActiveIntercom(true) == null ||
                !getActiveIntercom(true).getLocalUser().startsWith(requestedId));
    }

    /**
     * Returns a copy of the user ids in ascending order.
     */
    public final List getIntercomIds() {
        return new ArrayList(this.intercomsById.keySet());
    }

    /**
     * Sorts the shared list in place by local name and returns that list, not a copy, so changes
     * made by callers alter the registry's list.
     */
    public final List getIntercomList() {
        if(intercomList == null) {
            intercomList = new ArrayList();
        }
        Collections.sort(intercomList, new IntercomNameSorter(this));
        return intercomList;
    }
}
