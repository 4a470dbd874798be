package de.solnotia.intercomlib.models;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.solnotia.intercomlib.adapters.LabeledItem;

/**
 * Represents a device item.
 */
public final class DeviceItem implements LabeledItem {
    //~ Private fields -----------------------------------------------------------------------------

    private int index = -1;
    private RecordingItem type;
    private String id;
    private String code;
    private String name;
    private String address;
    private boolean enabled;
    private String ringtone;

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Sets the index of this item.
     *
     * @param  newIndex  the index
     */
    public final void setIndex(final int newIndex) {
        index = newIndex;
    }

    /**
     * Sets the type of this item.
     *
     * @param  deviceType  the device type
     */
    public final void setType(final RecordingItem deviceType) {
        type = deviceType;
    }

    /**
     * Sets the id of the device.
     *
     * @param  deviceId  device id
     */
    public final void setId(final String deviceId) {
        id = deviceId;
    }

    /**
     * Sets whether the device is enabled.
     *
     * @param  deviceEnabled  whether this item is enabled (true) or not
     */
    public final void setEnabled(final boolean deviceEnabled) {
        this.enabled = deviceEnabled;
    }

    /**
     * Returns the description of this item.
     *
     * @return  the description
     */
    @Override
    public final String getDescription() {
        // Always returns null, regardless of state.
        return null;
    }

    /**
     * Sets the unique code of the device.
     *
     * @param  newCode  unique code
     */
    public final void setCode(final String newCode) {
        this.code = newCode;
    }

    /**
     * Returns the status of the device, its address with the last character masked.
     *
     * @return  device status (address)
     */
    @Override
    public final String getStatus() {
        // A null address gives null. An address the pattern does not match is returned unchanged.
        String status = address;

        if (address != null) {
            // Matches letters, a space, then four alphanumerics, keeping the first three. Example:
            // "Door 12345" gives "Door 123x". The text before and after the match is dropped. An
            // address without a space, such as "1234", does not match.
            final Pattern pattern =
                Pattern.compile("([A-za-z]* )([A-Za-z0-9]{3})[A-Za-z0-9]");
            final Matcher matcher = pattern.matcher(address);

            if (matcher.find() && (matcher.groupCount() == 2)) {
                status = matcher.group(1) + matcher.group(2) + "x";
            }
        }

        return status;
    }

    /**
     * Returns the name of the device title and code.
     *
     * @return  name of the device
     */
    @Override
    public final String getTitle() {
        // A null name or code shows as "null" in the label.
        return name + " (" + code + ")";
    }

    /**
     * Sets the name of the device.
     *
     * @param  newName  name of the device
     */
    public final void setName(final String newName) {
        this.name = newName;
    }

    /**
     * Returns the address of the device.
     *
     * @return  the address of the device
     */
    public final String getAddress() {
        return address;
    }

    /**
     * Sets the address of the device.
     *
     * @param  newAddress  the address of the device
     */
    public final void setAddress(final String newAddress) {
        this.address = newAddress;
    }

    /**
     * Returns the index of this item, defaults to -1.
     *
     * @return  the index
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Sets the ringtone of the device.
     *
     * @param  newRingtone  ringtone to use for the device
     */
    public final void setRingtone(final String newRingtone) {
        this.ringtone = newRingtone;
    }

    /**
     * Returns the ringtone of the device.
     *
     * @return  ringtone of the device
     */
    public final String getRingtone() {
        return ringtone;
    }

    /**
     * Returns the id of the device.
     *
     * @return  device id
     */
    public final String getId() {
        return id;
    }

    /**
     * Returns the unique code of the device.
     *
     * @return  unique code
     */
    public final String getCode() {
        return code;
    }

    /**
     * Returns a hash for this device, based on its id and code.
     *
     * @return  hash
     */
    @Override
    public final int hashCode() {
        // Uses only id and code, the same fields equals compares. Both must be non-null, or this
        // throws NullPointerException.
        int result = id.hashCode();
        result = 31 * result + code.hashCode();

        return result;
    }

    /**
     * Returns the type of the device.
     *
     * @return  device type
     */
    public final RecordingItem getType() {
        return type;
    }

    /**
     * Returns the name of the device.
     *
     * @return  name of the device
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns whether this device is equal to the other or not.
     *
     * @param   o  the other object
     *
     * @return  is equal
     */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Subclasses cannot exist (the class is final), so this is an exact type check.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final DeviceItem that = (DeviceItem) o;

        if (!id.equals(that.id)) {
            return false;
        }

        // Name, address, type, index, enabled and ringtone are ignored when comparing.
        return code.equals(that.code);
    }
}
