/*
 * Keeps a device's settings in 33 private fields that serve two accessor families at once: generic
 * getters and setters such as getTitle or setPriority, and device-named ones such as
 * getRegisterUrl or setRingTimeLimit. Each device-named member reads or writes one generic field,
 * so a value set through one family is read back through the other, and the copy constructor
 * carries both views in one pass. Values are stored exactly as passed, with no range checks or
 * conversion. Only the copy constructor copies the items list; the setters keep the caller's list.
 */
package de.solnotia.intercomlib.models.admin;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder with no logic beyond copying. defaultEnabled starts true, and every other field
 * starts at the Java default. It holds a device's SIP settings; the SIP-named members at the end
 * are the same fields under the device's names.
 */
public final class AdminSettings {
    /**
     * Also the register URL, through getRegisterUrl and setRegisterUrl.
     */
    private String title;
    /**
     * Also the register user, through getRegisterUser and setRegisterUser.
     */
    private String subtitle;
    /**
     * Also the register password, through getRegisterPassword and setRegisterPassword.
     */
    private String description;
    /**
     * Also the autocall URL, through getAutocallUrl and setAutocallUrl.
     */
    private String iconUrl;
    /**
     * Also the light passcode, through getLightPasscode and setLightPasscode.
     */
    private String imageUrl;
    /**
     * Also the incoming call user, through getIncomingCallUser and setIncomingCallUser.
     */
    private String code;
    /**
     * Also the relay passcodes; it is a raw List, so element types are not checked when it is set.
     */
    private List items;
    /**
     * Also the ring time limit.
     */
    private int priority;
    /**
     * Also the call time limit.
     */
    private int position;
    /**
     * Also the last error code, written by setLastErrorCode and read back only through getCount.
     */
    private int count;
    /**
     * Also the speaker volume.
     */
    private int limit;
    /**
     * Also the enabled flag, through isEnabled and setEnabled.
     */
    private boolean allowed;
    /**
     * Also the dtmf enabled flag.
     */
    private boolean highlighted;
    /**
     * Also the anc enabled flag.
     */
    private boolean locked;
    /**
     * Also the incoming call enabled flag.
     */
    private boolean favorite;
    /**
     * Also the enable available flag.
     */
    private boolean pinned;
    /**
     * Also the register URL available flag.
     */
    private boolean hidden;
    /**
     * Also the register user available flag.
     */
    private boolean online;
    /**
     * Also the register password available flag.
     */
    private boolean ready;
    /**
     * Also the prioritize app available flag; no setter writes it, and only the copy constructor
     * assigns it, from another instance.
     */
    private boolean muted;
    /**
     * Also the autocall URL available flag.
     */
    private boolean visible;
    /**
     * Also the dtmf available flag.
     */
    private boolean selected;
    /**
     * Also the light passcode available flag.
     */
    private boolean expanded;
    /**
     * Also the anc available flag.
     */
    private boolean checked;
    /**
     * Also the incoming call enable available flag.
     */
    private boolean loading;
    /**
     * Also the incoming call user available flag.
     */
    private boolean failed;
    /**
     * Also the prioritize app flag; it has no setter, so only the copy constructor assigns it.
     */
    private boolean defaultEnabled = true;
    /**
     * Also the mic volume.
     */
    private int level;
    /**
     * Also the ring time limit available flag.
     */
    private boolean archived;
    /**
     * Also the call time limit available flag.
     */
    private boolean synced;
    /**
     * Also the last error code available flag.
     */
    private boolean editable;
    /**
     * Also the mic volume available flag.
     */
    private boolean shared;
    /**
     * Also the speaker volume available flag.
     */
    private boolean removable;

    public AdminSettings() {
    }

    /**
     * Strings are shared by reference and primitives by value. items goes into a new ArrayList, so
     * adding to or removing from one list leaves the other unchanged, while the elements stay the
     * same objects. another.items must be non-null, because ArrayList's copy constructor throws
     * NullPointerException on null. A freshly built instance keeps items null until setItems or
     * setRelayPasscodes runs.
     */
    public AdminSettings(AdminSettings another) {
        this.allowed = another.allowed;
        this.title = another.title;
        this.subtitle = another.subtitle;
        this.description = another.description;
        this.defaultEnabled = another.defaultEnabled;
        this.iconUrl = another.iconUrl;
        this.highlighted = another.highlighted;
        this.imageUrl = another.imageUrl;
        this.locked = another.locked;
        this.favorite = another.favorite;
        this.code = another.code;
        this.priority = another.priority;
        this.position = another.position;
        this.level = another.level;
        this.limit = another.limit;
        this.count = another.count;
        this.items = new ArrayList(another.items);
        this.pinned = another.pinned;
        this.hidden = another.hidden;
        this.online = another.online;
        this.ready = another.ready;
        this.muted = another.muted;
        this.visible = another.visible;
        this.selected = another.selected;
        this.expanded = another.expanded;
        this.checked = another.checked;
        this.loading = another.loading;
        this.failed = another.failed;
        this.archived = another.archived;
        this.synced = another.synced;
        this.shared = another.shared;
        this.removable = another.removable;
        this.editable = another.editable;
    }

    public final boolean isArchived() {
        return this.archived;
    }

    public final boolean isSynced() {
        return this.synced;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final boolean isShared() {
        return this.shared;
    }

    public final boolean isRemovable() {
        return this.removable;
    }

    /**
     * Also changes the ring time limit; for example, setPriority(30) makes getRingTimeLimit return
     * 30.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getItems and
     * getRelayPasscodes.
     */
    public final void setItems(List items) {
        this.items = items;
    }

    public final void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public final boolean isAllowed() {
        return this.allowed;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final boolean isDefaultEnabled() {
        return this.defaultEnabled;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setOnline(boolean online) {
        this.online = online;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isFavorite() {
        return this.favorite;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setFailed(boolean failed) {
        this.failed = failed;
    }

    /**
     * Returns the live list, which is null on an instance that never had items set or copied.
     */
    public final List getItems() {
        return this.items;
    }

    public final void setArchived(boolean archived) {
        this.archived = archived;
    }

    public final void setSynced(boolean synced) {
        this.synced = synced;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setShared(boolean shared) {
        this.shared = shared;
    }

    public final boolean isOnline() {
        return this.online;
    }

    public final void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    // A device's SIP settings as sip.cgi reports them (ServerProxy.getSipSettings, saveSipSettings)
    // under the device's names. They read and write the same fields as the members above, which
    // the edit screen (AdminEditFragment) binds: each *Available flag tells whether the device
    // reported that setting, and the relay passcodes are the items, in relay order.

    public final boolean isEnableAvailable() {
        return this.pinned;
    }

    /**
     * Writes pinned, so a later setPinned call replaces this value and the reverse.
     */
    public final void setEnableAvailable(boolean value) {
        this.pinned = value;
    }

    public final boolean isEnabled() {
        return this.allowed;
    }

    public final void setEnabled(boolean value) {
        this.allowed = value;
    }

    public final boolean isRegisterUrlAvailable() {
        return this.hidden;
    }

    public final void setRegisterUrlAvailable(boolean value) {
        this.hidden = value;
    }

    public final String getRegisterUrl() {
        return this.title;
    }

    public final void setRegisterUrl(String value) {
        this.title = value;
    }

    public final boolean isRegisterUserAvailable() {
        return this.online;
    }

    public final void setRegisterUserAvailable(boolean value) {
        this.online = value;
    }

    public final String getRegisterUser() {
        return this.subtitle;
    }

    public final void setRegisterUser(String value) {
        this.subtitle = value;
    }

    public final boolean isRegisterPasswordAvailable() {
        return this.ready;
    }

    public final void setRegisterPasswordAvailable(boolean value) {
        this.ready = value;
    }

    public final String getRegisterPassword() {
        return this.description;
    }

    public final void setRegisterPassword(String value) {
        this.description = value;
    }

    public final boolean isAutocallUrlAvailable() {
        return this.visible;
    }

    public final void setAutocallUrlAvailable(boolean value) {
        this.visible = value;
    }

    public final String getAutocallUrl() {
        return this.iconUrl;
    }

    public final void setAutocallUrl(String value) {
        this.iconUrl = value;
    }

    public final boolean isDtmfAvailable() {
        return this.selected;
    }

    public final void setDtmfAvailable(boolean value) {
        this.selected = value;
    }

    public final boolean isDtmfEnabled() {
        return this.highlighted;
    }

    public final void setDtmfEnabled(boolean value) {
        this.highlighted = value;
    }

    public final boolean isLightPasscodeAvailable() {
        return this.expanded;
    }

    public final void setLightPasscodeAvailable(boolean value) {
        this.expanded = value;
    }

    public final String getLightPasscode() {
        return this.imageUrl;
    }

    public final void setLightPasscode(String value) {
        this.imageUrl = value;
    }

    public final boolean isAncAvailable() {
        return this.checked;
    }

    public final void setAncAvailable(boolean value) {
        this.checked = value;
    }

    public final boolean isAncEnabled() {
        return this.locked;
    }

    public final void setAncEnabled(boolean value) {
        this.locked = value;
    }

    public final boolean isIncomingCallEnableAvailable() {
        return this.loading;
    }

    public final void setIncomingCallEnableAvailable(boolean value) {
        this.loading = value;
    }

    public final boolean isIncomingCallEnabled() {
        return this.favorite;
    }

    public final void setIncomingCallEnabled(boolean value) {
        this.favorite = value;
    }

    public final boolean isIncomingCallUserAvailable() {
        return this.failed;
    }

    public final void setIncomingCallUserAvailable(boolean value) {
        this.failed = value;
    }

    public final String getIncomingCallUser() {
        return this.code;
    }

    public final void setIncomingCallUser(String value) {
        this.code = value;
    }

    public final boolean isRingTimeLimitAvailable() {
        return this.archived;
    }

    public final void setRingTimeLimitAvailable(boolean value) {
        this.archived = value;
    }

    /**
     * No unit conversion or range check: after setRingTimeLimit(-5), this returns -5 and
     * getPriority returns -5 too.
     */
    public final int getRingTimeLimit() {
        return this.priority;
    }

    public final void setRingTimeLimit(int value) {
        this.priority = value;
    }

    public final boolean isCallTimeLimitAvailable() {
        return this.synced;
    }

    public final void setCallTimeLimitAvailable(boolean value) {
        this.synced = value;
    }

    public final int getCallTimeLimit() {
        return this.position;
    }

    public final void setCallTimeLimit(int value) {
        this.position = value;
    }

    public final boolean isMicVolumeAvailable() {
        return this.shared;
    }

    public final void setMicVolumeAvailable(boolean value) {
        this.shared = value;
    }

    public final int getMicVolume() {
        return this.level;
    }

    /**
     * Stored unchecked in level, so setLevel overwrites the mic volume.
     */
    public final void setMicVolume(int value) {
        this.level = value;
    }

    public final boolean isSpeakerVolumeAvailable() {
        return this.removable;
    }

    public final void setSpeakerVolumeAvailable(boolean value) {
        this.removable = value;
    }

    public final int getSpeakerVolume() {
        return this.limit;
    }

    public final void setSpeakerVolume(int value) {
        this.limit = value;
    }

    public final boolean isLastErrorCodeAvailable() {
        return this.editable;
    }

    public final void setLastErrorCodeAvailable(boolean value) {
        this.editable = value;
    }

    /**
     * There is no device-named getter; the value comes back through getCount.
     */
    public final void setLastErrorCode(int value) {
        this.count = value;
    }

    /**
     * Reads muted, which no setter writes.
     */
    public final boolean isPrioritizeAppAvailable() {
        return this.muted;
    }

    /**
     * Reads defaultEnabled, which starts true and has no setter.
     */
    public final boolean isPrioritizeApp() {
        return this.defaultEnabled;
    }

    public final List getRelayPasscodes() {
        return this.items;
    }

    /**
     * Stores the list as given, exactly like setItems. Passing null makes a later copy
     * construction from this instance throw.
     */
    public final void setRelayPasscodes(List value) {
        this.items = value;
    }
}
