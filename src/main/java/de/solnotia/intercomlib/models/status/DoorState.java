/*
 * Plain holder for door values: label, path, URL, name, address, numeric settings such as retries,
 * delay, interval, mode, limit and end, an enabled switch and a BitSet of flags. It extends
 * Observable and is Serializable, but its setters only store values and none of them notify
 * observers.
 */
package de.solnotia.intercomlib.models.status;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Observable;

public final class DoorState extends Observable implements Serializable {

    private BitSet flags;
    private int limit, retries, delay, interval, mode, end;

    private boolean enabled;
    private String statusText;

    private String label, path, url, name, address;
    private boolean locked;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * The parameter name differs from the field; the value goes into limit and is read back by
     * getLimit.
     */
    public void setLimit(int limits) {
        this.limit = limits;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // statusText is derived here as "On" or "Off", so it follows whatever value this method
        // last set.
        statusText = enabled ? "On" : "Off";
    }

    public void setFlags(BitSet flags) {
        // The BitSet reference is stored as passed, so later changes made by the caller show
        // through getFlags.
        this.flags = flags;
    }


    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getRetries() {
        return retries;
    }

    public int getDelay() {
        return delay;
    }

    public int getLimit() {
        return limit;
    }

    public BitSet getFlags() {
        return flags;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
