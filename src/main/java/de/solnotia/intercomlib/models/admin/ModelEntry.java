/*
 * Describes one device model: a string id, a title, and support flags for audio, video, motion
 * sensor and storey call, read from a JSON definition. getId reduces the string id to 2 for
 * "notlistedmodel" and 0 otherwise, while getId3 returns the string itself. Equality and hashing
 * use the string id and accept null.
 */
package de.solnotia.intercomlib.models.admin;

import de.solnotia.intercomlib.adapters.IdentifiedItem;

import org.json.JSONObject;

public final class ModelEntry implements IdentifiedItem {
    private String id;
    private String title;
    private boolean audioSupported;
    private boolean videoSupported;

    public boolean isMotionSensorSupported() {
        return motionSensorSupported;
    }

    private boolean motionSensorSupported;

    private boolean storeyCallSupported;

    public ModelEntry() {
    }

    public ModelEntry(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public ModelEntry(String id, JSONObject json) {
        this.id = id;
        // Each flag is true only when its config value is the string "1". A missing key throws,
        // the error is printed, and the title and flags not yet read keep null or false.
        try {
            this.title = json.getString("title");
            json = json.getJSONObject("config");
            this.audioSupported = json.getString("audio-support").equals("1");
            this.videoSupported = json.getString("video-support").equals("1");
            this.motionSensorSupported = json.getString("motionsensor-support").equals("1");
            this.storeyCallSupported = json.getString("storeycall-support").equals("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public int getId() {
        if ("notlistedmodel".equals(id)) {
            return 2;
        } else {
            return 0;
        }
    }

    public String getId3() {
        return id;
    }

    public boolean isVideoSupported() {
        return videoSupported;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModelEntry that = (ModelEntry) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
