/*
 * Keeps one settings object per key object in a shared registry and offers getters and setters for
 * naming, ringing, audio, picture, motion and door options. Several settings are stored twice, in
 * a plain field and in an ObservableValue or TypedMapBinding. For those, the getters reread the
 * wrapper and overwrite the field, so the wrapper value is what counts, including one pushed in by
 * an Observable. Numeric levels are kept in their wrappers as labels that SettingUtils converts in
 * both directions, which is why those paths need the application context from IntercomApp.
 */
package de.solnotia.intercomlib.models;

import android.content.Context;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.SettingUtils;
import de.solnotia.intercomlib.models.admin.ModelCatalog;
import de.solnotia.intercomlib.models.admin.MotionSettings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class Preferences implements Serializable {
    /**
     * The registry is keyed by any object with usable equals and hashCode. Because the constructor
     * is private, forObject is the only way to create an instance, and it locks this map while it
     * does so.
     */
    private static final Map INSTANCES = new HashMap();
    private boolean activeFlag;
    private String name;
    private boolean privacy;
    private RingMode ringMode;
    private int ringVolume;
    private int volumeLevel;
    private int retries;
    private int attempts;
    private int delay;
    private int sensitivity;
    private int motionLevel;
    private int relaxation;
    private int limit;
    private int holdTime;
    private int gain;
    private int brightness;
    private int contrast;
    private String label;
    private boolean motion;
    private boolean vibrate;
    private boolean muted;
    private boolean lightEnabled;
    private boolean autoAnswer;
    private boolean notify;
    private boolean extraFlag;
    private boolean locked;
    private String code;
    private ModelCatalog profile;
    /**
     * Every wrapper except mutedValue is typed String, even for numeric settings, because it
     * stores a label; a wrapper ignores an Observable update of any other class.
     */
    private ObservableValue mutedValue = new ObservableValue(this, Boolean.class);
    private ObservableValue nameValue = new ObservableValue(this, String.class);
    private ObservableValue brightnessValue = new ObservableValue(this, String.class);
    private ObservableValue contrastValue = new ObservableValue(this, String.class);
    private ObservableValue ringVolumeValue = new ObservableValue(this, String.class);
    private ObservableValue gainValue = new ObservableValue(this, String.class);
    private ObservableValue ringModeValue = new ObservableValue(this, String.class);
    private HashMap map;
    /**
     * All three map bindings expect Integer keys and Integer values; the trailing byte only
     * selects the package-visible constructor.
     */
    private TypedMapBinding primaryMap = new TypedMapBinding(this, Integer.class, Integer.class, (byte) 0);
    private TypedMapBinding timeoutMap1 = new TypedMapBinding(this, Integer.class, Integer.class, (byte) 0);
    private TypedMapBinding extrasMap2 = new TypedMapBinding(this, Integer.class, Integer.class, (byte) 0);
    private HashMap extras;
    private MotionSettings settings;

    private Preferences() {
    }

    /**
     * True until forObject has been called with an equal key; unlike forObject, this check creates
     * nothing.
     */
    public static boolean isMissing(Object localcontext) {
        return INSTANCES.get(localcontext) == null;
    }

    public final int getRelaxation() {
        return this.relaxation;
    }

    public final int getMotionLevel() {
        return this.motionLevel;
    }

    public final MotionSettings getSettings() {
        // Creates default motion settings on first access, so this getter never returns null, even
        // after setSettings(null).
        if(this.settings == null) {
            this.settings = new MotionSettings();
        }

        return this.settings;
    }

    public final RingMode getRingMode() {
        if(this.ringModeValue != null) {
            Context context = IntercomApp.getAppContext();
            String value = (String)this.ringModeValue.getValue();
            // The stored label is compared with both localised mode names. A null or unrecognised
            // label gives Standard, and the result is written back to ringMode on each call.
            RingMode mode = RingMode.Standard;
            if(value != null) {
                if(value.equals(context.getResources().getString(R.string.ring_mode_silent))) {
                    mode = RingMode.Silent;
                }

                if(value.equals(context.getResources().getString(R.string.ring_mode_standard))) {
                    mode = RingMode.Standard;
                }
            }

            this.ringMode = mode;
        }

        return this.ringMode;
    }

    public final boolean isVibrate() {
        return this.vibrate;
    }

    public final boolean isActiveFlag() {
        return this.activeFlag;
    }

    public final Integer getLimit() {
        return Integer.valueOf(this.limit);
    }

    public final int getVolumeLevel() {
        return this.volumeLevel;
    }

    public final boolean isExtraFlag() {
        return this.extraFlag;
    }

    public final HashMap getVolumeMap() {
        HashMap map = new HashMap();
        // Builds a fresh one-entry map keyed 0 that holds the level less 59; a volumeLevel of 80
        // gives {0=21}. Changes to this map do not reach this object.
        map.put(Integer.valueOf(0), Integer.valueOf(this.volumeLevel - 59));
        return map;
    }

    public final TypedMapBinding getTimeoutMap() {
        return this.timeoutMap1;
    }

    public final String getName() {
        // Reads from nameValue on each call, so a name pushed into that wrapper replaces the
        // field; the name is null until one is set.
        this.name = (String)this.nameValue.getValue();
        return this.name;
    }

    public final void setBrightness(int brightness) {
        if(this.brightnessValue != null) {
            // Stores the brightness as the label SettingUtils gives for it. getBrightness resolves
            // that label again, so what it returns follows the round trip rather than this field.
            this.brightnessValue.setValue(SettingUtils.getModeLabel(IntercomApp.getAppContext(), brightness));
        }

        this.brightness = brightness;
    }

    public final void setProfile(ModelCatalog profile) {
        this.profile = profile;
    }

    public final void setSettings(MotionSettings settings) {
        this.settings = settings;
    }

    public final void setName(String name) {
        this.nameValue.setValue(name);
        this.name = name;
    }

    public final void setMap(HashMap map) {
        // primaryMap and map hold the same reference, not a copy, so later changes to the caller's
        // map show through getMap.
        this.primaryMap.setCache(map);
        this.map = map;
    }

    public final void setLimit(Integer limit) {
        this.limit = limit.intValue();
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setRingMode(RingMode mode) {
        if(this.ringModeValue != null) {
            // Stores the mode as its localised label, which getRingMode later compares against the
            // two mode names.
            this.ringModeValue.setValue(SettingUtils.getStatusLabel(IntercomApp.getAppContext(), mode));
        }

        this.ringMode = mode;
    }

    public final void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setExtras(HashMap map) {
        // As with setMap, the extras binding and the extras field share the caller's map.
        this.extrasMap2.setCache(map);
        this.extras = map;
    }

    public static Preferences forObject(Object obj) {
        // The lock makes the check and the insert one step, so callers with equal keys get the
        // same instance.
        synchronized(INSTANCES) {
            Preferences pref = (Preferences)INSTANCES.get(obj);
            if(pref == null) {
                pref = new Preferences();
                INSTANCES.put(obj, pref);
            }

            return pref;
        }
    }

    public final void setLightEnabled(boolean enabled) {
        this.lightEnabled = enabled;
    }

    public final ObservableValue getBrightnessValue() {
        return this.brightnessValue;
    }

    public final void setContrast(int contrast) {
        if(this.contrastValue != null) {
            this.contrastValue.setValue(SettingUtils.getModeLabel(IntercomApp.getAppContext(), contrast));
        }

        this.contrast = contrast;
    }

    public final void setNotify(boolean notify) {
        this.notify = notify;
    }

    public final int getBrightness() {
        // Falls back to Defaults.DEFAULT_LEVEL only when brightnessValue is null.
        this.brightness = this.brightnessValue != null?SettingUtils.resolveModeFromLabel(IntercomApp.getAppContext(), (String)this.brightnessValue.getValue()):Defaults.DEFAULT_LEVEL;
        return this.brightness;
    }

    public final void setRingVolume(int volume) {
        this.ringVolumeValue.setValue(SettingUtils.getModeLabel(IntercomApp.getAppContext(), volume));
        this.ringVolume = volume;
    }

    public final void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public final int getSensitivity() {
        return this.sensitivity;
    }

    public final void setAutoAnswer(boolean autoAnswer) {
        this.autoAnswer = autoAnswer;
    }

    public final void setGain(int gain) {
        // A gain of 0 changes only the field and leaves the label alone. After setGain(5) and then
        // setGain(0), getGain resolves the old label and so returns whatever the label for 5 maps
        // to, not 0.
        if(this.gainValue != null && gain != 0) {
            this.gainValue.setValue(SettingUtils.getModeLabel(IntercomApp.getAppContext(), gain));
        }

        this.gain = gain;
    }

    public final ObservableValue getContrastValue() {
        return this.contrastValue;
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final void setMuted(boolean muted) {
        this.mutedValue.setValue(Boolean.valueOf(muted));
        this.muted = muted;
    }

    public final int getContrast() {
        // As with getBrightness, the stored label decides the result and the field is overwritten
        // on each call.
        this.contrast = this.contrastValue != null?SettingUtils.resolveModeFromLabel(IntercomApp.getAppContext(), (String)this.contrastValue.getValue()):Defaults.DEFAULT_LEVEL;
        return this.contrast;
    }

    public final void setRetries(int retries) {
        this.retries = retries;
    }

    public final void setMotion(boolean motion) {
        this.motion = motion;
    }

    public final ModelCatalog getProfile() {
        return this.profile;
    }

    public final void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public final void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public final ObservableValue getRingtoneValue() {
        return this.ringVolumeValue;
    }

    public final void setHoldTime(int time) {
        this.holdTime = time;
    }

    public final void setActiveFlag(boolean active) {
        this.activeFlag = active;
    }

    public final int getRingVolume() {
        // Always resolves the ringtone label, which stays null until setRingVolume or an
        // Observable update stores one; the field's earlier value is not consulted.
        this.ringVolume = SettingUtils.resolveModeFromLabel(IntercomApp.getAppContext(), (String)this.ringVolumeValue.getValue());
        return this.ringVolume;
    }

    public final void setRelaxation(int relaxation) {
        this.relaxation = relaxation;
    }

    public final void setExtraFlag(boolean flag) {
        this.extraFlag = flag;
    }

    public final ObservableValue getGainValue() {
        return this.gainValue;
    }

    public final void setMotionLevel(int level) {
        this.motionLevel = level;
    }

    public final ObservableValue getRingModeValue() {
        return this.ringModeValue;
    }

    public final void setVolumeLevel(int level) {
        this.volumeLevel = level;
        HashMap map = new HashMap();
        // Also replaces the timeout binding's cache with the single entry {0=level}. getVolumeMap
        // instead reports the level less 59, so the two maps differ for the same setting.
        map.put(Integer.valueOf(0), Integer.valueOf(level));
        this.timeoutMap1.setCache(map);
    }

    public final int getGain() {
        // With no label stored, the plain field is returned, so a gain that was first set to 0
        // reads back as 0.
        if(this.gainValue == null || this.gainValue.getValue() == null) {
            return this.gain;
        } else {
            this.gain = SettingUtils.resolveModeFromLabel(IntercomApp.getAppContext(), (String)this.gainValue.getValue());
            return this.gain;
        }
    }

    public final boolean isLightEnabled() {
        return this.lightEnabled;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isNotify() {
        return this.notify;
    }

    public final boolean isPrivacy() {
        return this.privacy;
    }

    public final boolean isAutoAnswer() {
        return this.autoAnswer;
    }

    public final TypedMapBinding getPrimaryMap() {
        return this.primaryMap;
    }

    public final HashMap getMap() {
        // Reads through to primaryMap, whose cache setMap or an Observable update may have
        // replaced, and keeps the field in step with it.
        HashMap map = this.primaryMap.getCache();
        this.map = map;
        return this.map;
    }

    public final boolean isMuted() {
        // Without a stored Boolean the result is false, whatever the plain muted field holds.
        if(this.mutedValue != null && this.mutedValue.getValue() != null) {
            this.muted = ((Boolean)this.mutedValue.getValue()).booleanValue();
            return this.muted;
        } else {
            return false;
        }
    }

    public final int getDelay() {
        return this.delay;
    }

    public final boolean isMotion() {
        return this.motion;
    }

    public final int getRetries() {
        return this.retries;
    }

    public final int getAttempts() {
        return this.attempts;
    }

    /**
     * The keypad default code; the device lists none in config.cgi, so it stays null and the row
     * that edits it is hidden.
     */
    public final String getCode() {
        return this.code;
    }

    public final boolean hasCode() {
        return this.code != null;
    }

    /**
     * The motion alarm runs on every weekday (bit 0 = Sunday ... bit 6 = Saturday); the device
     * has no day setting for it.
     */
    public final int getAlarmDays() {
        return 127;
    }

    public final int getHoldTime() {
        return this.holdTime;
    }
}
