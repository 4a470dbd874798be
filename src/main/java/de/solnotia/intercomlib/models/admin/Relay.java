/*
 * Models one numbered relay of a device and converts between device sign-in data and lists of
 * Relay objects. parseRelays turns a map of comma-separated strings, one entry per relay, into
 * Relays, falling back to a previous list for the password and authentication flags. Each join*
 * helper does the reverse for one attribute, producing one comma-separated string in list order.
 * Durations are held in seconds but travel as milliseconds: parseRelays divides by 1000 and
 * joinDurations multiplies by 1000. Identity is the id alone, and only setDuration and setOpen
 * mark a relay as updated.
 */
package de.solnotia.intercomlib.models.admin;

import android.content.Context;
import android.text.TextUtils;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.GeneralUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Relay {
    private int id;
    private boolean latching;
    /**
     * True unless the device's support list holds an explicit "0" at this relay's index.
     */
    private boolean triggerTimeSupported;
    private boolean open;
    private int duration;
    /**
     * Only setDuration and setOpen set it, and the copy constructor copies it; no getter exposes
     * it, only toString.
     */
    private boolean updated;
    /**
     * False when parseRelays found no per-relay duration at this index and used the common trigger
     * time instead.
     */
    private boolean triggerTimeDefined;
    private String doorOpenerSound;
    /**
     * Kept as plain text in memory: parseRelays decodes it with GeneralUtils.decodeBase64ToString
     * and UTF-16BE, and joinCustomNames encodes it back.
     */
    private String customName;
    private boolean toggle;
    private boolean statusOpen;
    private String password;
    private boolean biometricsEnabled;
    private boolean securityEnabled;

    /**
     * Starts with a 5-second duration, every flag false, and name, sound and password null.
     */
    public Relay(int id) {
        duration = 5;
        updated = false;
        this.id = id;
    }

    // Only the duration argument is used; all other fields get fixed defaults.
    public Relay(int id, boolean latching, boolean triggerTimeSupported, boolean open, int duration,
        boolean triggerTimeDefined, boolean toggle, boolean statusOpen, String doorOpenerSound, String customName) {
        updated = false;
        this.id = 1;
        this.latching = false;
        this.triggerTimeSupported = true;
        this.open = false;
        this.duration = duration;
        this.triggerTimeDefined = true;
        this.toggle = false;
        this.statusOpen = false;
        this.doorOpenerSound = null;
        this.customName = null;
    }

    /**
     * Used by parseRelays. It takes every field, with the duration already converted to seconds.
     */
    private Relay(int id, boolean latching, boolean triggerTimeSupported, boolean open, int duration,
        boolean triggerTimeDefined, boolean toggle, boolean statusOpen, String doorOpenerSound, String customName,
        String password, boolean biometricsEnabled, boolean securityEnabled) {
        updated = false;
        this.id = id;
        this.latching = latching;
        this.triggerTimeSupported = triggerTimeSupported;
        this.open = open;
        this.duration = duration;
        this.triggerTimeDefined = triggerTimeDefined;
        this.toggle = toggle;
        this.statusOpen = statusOpen;
        this.doorOpenerSound = doorOpenerSound;
        this.customName = customName;
        this.password = password;
        this.biometricsEnabled = biometricsEnabled;
        this.securityEnabled = securityEnabled;
    }

    /**
     * Copies every field except password, biometricsEnabled and securityEnabled, which keep their
     * defaults (null, false, false); copyAuthSettings can set those by position.
     */
    public Relay(Relay another) {
        duration = 5;
        updated = false;
        this.id = another.id;
        this.latching = another.latching;
        this.triggerTimeSupported = another.triggerTimeSupported;
        this.open = another.open;
        this.duration = another.duration;
        this.updated = another.updated;
        this.triggerTimeDefined = another.triggerTimeDefined;
        this.toggle = another.toggle;
        this.statusOpen = another.statusOpen;
        this.doorOpenerSound = another.doorOpenerSound;
        this.customName = another.customName;
    }

    /**
     * Builds text such as "<relayDurationLabel>: 5 <durationUnit>" from two string resources,
     * inserting the duration as given with no unit conversion.
     */
    public static String formatLabel(Context context, int duration) {
        return context.getResources().getString(R.string.relayDurationLabel) + ": " + duration + " " + context.getResources().getString(R.string.durationUnit);
    }

    /**
     * Converts each duration from seconds back to milliseconds; durations 5 and 12 give
     * "5000,12000", and a null list gives an empty string.
     */
    public static String joinDurations(List relays) {
        List durations = new ArrayList();
        if (relays != null) {
            Iterator iterator = relays.iterator();

            while (iterator.hasNext()) {
                Relay relay = (Relay) iterator.next();
                // This is int multiplication, so a duration above 2147483 seconds overflows.
                durations.add(String.valueOf(relay.duration * 1000));
            }
        }

        return TextUtils.join(",", durations);
    }

    /**
     * Pairs the lists by index and copies the password, biometric flag and security flag from
     * others into relays in place, stopping at the shorter list. Extra relays keep their own
     * values, and the same relays list is returned. Neither list may be null, since both sizes are
     * read.
     */
    public static List copyAuthSettings(List relays, List others) {
        for (int i = 0; i < relays.size() && i < others.size(); ++i) {
            Relay relay = (Relay) relays.get(i);
            Relay another = (Relay) others.get(i);
            relay.securityEnabled = another.securityEnabled;
            relay.biometricsEnabled = another.biometricsEnabled;
            relay.password = another.password;
        }

        return relays;
    }

    /**
     * Each per-relay key holds a comma-separated list indexed by relay position, and a short list
     * leaves later relays on a default. Any exception, such as a non-numeric duration, is caught
     * and printed, and the method then returns null rather than a partial list.
     */
    public static List parseRelays(Map signInInfo, List others) {
        try {
            List relays = new ArrayList();
            // Fallback duration in milliseconds for relays past the end of outputtriggertimes. It
            // is -1 when unparsable, and the later integer division by 1000 turns that into 0.
            int commonDuration = IntercomUtils.parseIntOrDefault(IntercomUtils.toStringValue(signInInfo.get("output1triggertime")), -1);
            // A count of 0 lets the length of the duration list decide below.
            int relaysNumber = IntercomUtils.parseIntOrDefault(IntercomUtils.toStringValue(signInInfo.get("relais")), 0);
            String durationsStr = IntercomUtils.toStringValue(signInInfo.get("outputtriggertimes"));
            String states = IntercomUtils.toStringValue(signInInfo.get("outputdefaultstates"));
            String latchings = IntercomUtils.toStringValue(signInInfo.get("outputlatching-supports"));
            String timeSupports = IntercomUtils.toStringValue(signInInfo.get("outputtriggertime-supports"));
            String toggles = IntercomUtils.toStringValue(signInInfo.get("outputtoggle-modes"));
            String statuses = IntercomUtils.toStringValue(signInInfo.get("outputstatuses"));
            String names = IntercomUtils.toStringValue(signInInfo.get("outputnames"));
            String sounds = IntercomUtils.toStringValue(signInInfo.get("dooropener-sounds"));
            String passwords = IntercomUtils.toStringValue(signInInfo.get("passwords"));
            String biometrics = IntercomUtils.toStringValue(signInInfo.get("usebiometrics"));
            String securityFlags = IntercomUtils.toStringValue(signInInfo.get("securityenabled"));
            String[] durations = IntercomUtils.splitCommaList(durationsStr);
            String[] statesArr = IntercomUtils.splitCommaList(states);
            String[] latchesArr = IntercomUtils.splitCommaList(latchings);
            String[] timeSupportsArr = IntercomUtils.splitCommaList(timeSupports);
            String[] togglesArr = IntercomUtils.splitCommaList(toggles);
            String[] statusesArr = IntercomUtils.splitCommaList(statuses);
            String[] namesArr = IntercomUtils.splitCommaListWithEmpty(names, true);
            String[] soundsArr = IntercomUtils.splitCommaList(sounds);
            String[] passwordsArr = IntercomUtils.splitCommaList(passwords);
            String[] biometricsArr = IntercomUtils.splitCommaList(biometrics);
            String[] securityFlagsArr = IntercomUtils.splitCommaList(securityFlags);
            // Example: relais missing and outputtriggertimes "3000,5000" give two relays.
            if (relaysNumber == 0 && durations != null) {
                relaysNumber = durations.length;
            }

            // Example: relais=3, outputtriggertimes "3000,5000" and output1triggertime 4000 give
            // durations of 3, 5 and 4 seconds, and the third relay has definedTriggerTime false.
            for (int i = 0; i < relaysNumber; ++i) {
                boolean definedTriggerTime = true;
                int duration = commonDuration;
                if (i < durations.length) {
                    duration = Integer.parseInt(durations[i]);
                } else {
                    definedTriggerTime = false;
                }

                // Flags past the end of their list default to false, except triggerTimeSupport,
                // which defaults to true. The comparisons are exact, so "Open" or "01" count as
                // false.
                boolean latching = i < latchesArr.length && "1".equals(latchesArr[i]);
                boolean triggerTimeSupport = i >= timeSupportsArr.length || !"0".equals(timeSupportsArr[i]);
                boolean toggle = i < togglesArr.length && "1".equals(togglesArr[i]);
                boolean open = i < statesArr.length && "open".equals(statesArr[i]);
                boolean opened = i < statusesArr.length && "open".equals(statusesArr[i]);
                // null when the sound list is too short.
                String doorOpenerSound = i < soundsArr.length ? soundsArr[i] : null;
                String password;
                // The password falls back to the relay at the same index in others only when the
                // device list is too short; a present entry wins, even an empty one.
                if (i < passwordsArr.length) {
                    password = passwordsArr[i];
                } else if (others != null && i < others.size()) {
                    password = ((Relay) others.get(i)).password;
                } else {
                    password = null;
                }

                // Unlike the password, any device value other than "1" also falls back to others;
                // "0" with others[i] true still gives true. The same holds for securityEnabled
                // below.
                boolean biometricsEnabled = false;
                if (i < biometricsArr.length && "1".equals(biometricsArr[i])) {
                    biometricsEnabled = true;
                } else if (others != null && i < others.size()) {
                    biometricsEnabled = ((Relay) others.get(i)).biometricsEnabled;
                }

                boolean securityEnabled = false;
                if (i < securityFlagsArr.length && "1".equals(securityFlagsArr[i])) {
                    securityEnabled = true;
                } else if (others != null && i < others.size()) {
                    securityEnabled = ((Relay) others.get(i)).securityEnabled;
                }

                // Missing names stay null and blank entries stay blank; only non-blank entries are
                // decoded.
                String name = null;
                if (i < namesArr.length) {
                    name = namesArr[i];
                    if (name != null && name.trim().length() > 0) {
                        name = GeneralUtils.decodeBase64ToString(name, "UTF-16BE");
                    }
                }

                // Ids are 1-based positions. Durations use integer division, so 1500 ms becomes 1
                // second.
                Relay relay = new Relay(i + 1, latching, triggerTimeSupport, open, duration / 1000, definedTriggerTime, toggle, opened, doorOpenerSound, name, password, biometricsEnabled, securityEnabled);
                relays.add(relay);
            }

            return relays;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null password becomes an empty entry so positions stay aligned; passwords "a", null, "b"
     * give "a,,b".
     */
    public static String joinPasswords(List relays) {
        List passwords = new ArrayList();
        if (relays != null) {
            Iterator iterator = relays.iterator();

            while (iterator.hasNext()) {
                Relay relay = (Relay) iterator.next();
                passwords.add(relay.password != null ? relay.password : "");
            }
        }

        return TextUtils.join(",", passwords);
    }

    /**
     * Emits "open" or "closed". parseRelays tests only for "open", so any other word reads back as
     * closed.
     */
    public static String joinOpenStates(List relays) {
        List states = new ArrayList();
        if (relays != null) {
            Iterator iterator = relays.iterator();

            while (iterator.hasNext()) {
                Relay relay = (Relay) iterator.next();
                states.add(relay.open ? "open" : "closed");
            }
        }

        return TextUtils.join(",", states);
    }

    /**
     * One "1" or "0" per relay, the form parseRelays tests for.
     */
    public static String joinSecurityFlags(List relays) {
        List flags = new ArrayList();
        if (relays != null) {
            Iterator iterator = relays.iterator();

            while (iterator.hasNext()) {
                Relay relay = (Relay) iterator.next();
                flags.add(relay.securityEnabled ? "1" : "0");
            }
        }

        return TextUtils.join(",", flags);
    }

    /**
     * One "1" or "0" per relay in list order; a null list gives an empty string.
     */
    public static String joinBiometricFlags(List relays) {
        List flags = new ArrayList();
        if (relays != null) {
            Iterator iterator = relays.iterator();

            while (iterator.hasNext()) {
                Relay relay = (Relay) iterator.next();
                flags.add(relay.biometricsEnabled ? "1" : "0");
            }
        }

        return TextUtils.join(",", flags);
    }

    /**
     * Same 1/0 form as the other flag lists, read back by parseRelays from outputtoggle-modes.
     */
    public static String joinToggleFlags(List relays) {
        List flags = new ArrayList();
        if (relays != null) {
            Iterator iterator = relays.iterator();

            while (iterator.hasNext()) {
                Relay relay = (Relay) iterator.next();
                flags.add(relay.toggle ? "1" : "0");
            }
        }

        return TextUtils.join(",", flags);
    }

    /**
     * A null sound is written as the literal "none", so the list keeps one entry per relay.
     */
    public static String joinDoorOpenerSounds(List relays) {
        List sounds = new ArrayList();
        if (relays != null) {
            Iterator iterator = relays.iterator();

            while (iterator.hasNext()) {
                Relay relay = (Relay) iterator.next();
                sounds.add(relay.doorOpenerSound != null ? relay.doorOpenerSound : "none");
            }
        }

        return TextUtils.join(",", sounds);
    }

    /**
     * Non-blank names are encoded with encodeBase64Charset and UTF-16BE, matching the decode in
     * parseRelays. Null or whitespace-only names become empty entries so positions stay aligned.
     */
    public static String joinCustomNames(List relays) {
        List names = new ArrayList();
        if (relays != null) {
            Iterator iterator = relays.iterator();

            while (iterator.hasNext()) {
                Relay relay = (Relay) iterator.next();
                String name = relay.customName;
                if (name != null && name.trim().length() > 0) {
                    name = GeneralUtils.encodeBase64Charset(name, "UTF-16BE");
                } else {
                    name = "";
                }

                names.add(name);
            }
        }

        return TextUtils.join(",", names);
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Takes seconds, because joinDurations multiplies by 1000 when sending.
     */
    public final void setDuration(int duration) {
        this.duration = duration;
        this.updated = true;
    }

    /**
     * Unlike setDuration and setOpen, this setter and the ones after it leave updated unchanged.
     */
    public final void setDoorOpenerSound(String doorOpenerSound) {
        this.doorOpenerSound = doorOpenerSound;
    }

    public final void setOpen(boolean open) {
        this.open = open;
        this.updated = true;
    }

    public final void setCustomName(String name) {
        this.customName = name;
    }

    public final void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public final boolean isLatching() {
        return this.latching;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setBiometricsEnabled(boolean biometricsEnabled) {
        this.biometricsEnabled = biometricsEnabled;
    }

    public final boolean isTriggerTimeSupported() {
        return this.triggerTimeSupported;
    }

    public final void setSecurityEnabled(boolean securityEnabled) {
        this.securityEnabled = securityEnabled;
    }

    public final boolean isOpen() {
        return this.open;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final boolean isDefinedTriggerTime() {
        return this.triggerTimeDefined;
    }

    public final String getDoorOpenerSound() {
        return this.doorOpenerSound;
    }

    /**
     * Falls back when customName is null or whitespace only; id 2 with a blank name gives
     * "<relayLabel> 2".
     */
    public final String getDisplayName() {
        return this.customName != null && this.customName.trim().length() > 0 ? this.customName : this.getDefaultName();
    }

    public final String getCustomName() {
        return this.customName;
    }

    /**
     * Reads the resource through IntercomApp's application context rather than a Context passed
     * in.
     */
    public final String getDefaultName() {
        return IntercomApp.getAppContext().getResources().getString(R.string.relayLabel) + " " + this.id;
    }

    public final boolean isToggle() {
        return this.toggle;
    }

    public final boolean isStatusOpen() {
        return this.statusOpen;
    }

    public final String getPassword() {
        return this.password;
    }

    public final boolean isBiometricsEnabled() {
        return this.biometricsEnabled;
    }

    public final boolean isSecurityEnabled() {
        return this.securityEnabled;
    }

    /**
     * Only id counts, so two relays with the same id but different settings are equal, and a
     * HashSet keeps only the first one added.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Relay relay = (Relay) o;
            return this.id == relay.id;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.id;
    }

    /**
     * Leaves out the names, sound, password and authentication flags.
     */
    @Override
    public final String toString() {
        String head = "Relay{id=" + this.id + ", latching=" + this.latching + ", open=" + this.open + ", duration=" + this.duration + ", updated=" + this.updated;
        return head + ", definedTriggerTime=" + this.triggerTimeDefined + ", toggle=" + this.toggle + '}';
    }
}
