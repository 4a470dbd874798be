/*
 * Adds account credentials, an owner email and an optional light action to a peripheral, and moves
 * them to and from shared preferences, JSON and a settings map. The first six characters of the
 * user name serve as the uid and are appended to the identity. lightOnAction uses -1 for unset,
 * and only values of 0 or more count as set and get written to the settings map.
 */
package de.solnotia.intercomlib.models.device.peripheral;

import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONObject;

public class PeripheralUserPwd extends Peripheral {
    protected String user;
    protected String password;
    protected String ownerEmail;
    protected int lightOnAction = -1;

    public final String getUserPrefix() {
        // Needs at least six characters, e.g. "abcdefgh" gives "abcdef"; a shorter or null user
        // gives null.
        return user == null || user.length() < 6 ? null : user.substring(0, 6);
    }

    public final String getUser() {
        return this.user;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getOwnerEmail() {
        return this.ownerEmail;
    }

    public final int getLightOnAction() {
        return this.lightOnAction;
    }

    public final boolean hasLightOnAction() {
        return this.lightOnAction >= 0;
    }

    @Override
    public Peripheral copyFrom(Peripheral source) {
        super.copyFrom(source);
        // The source must be a PeripheralUserPwd or the cast fails.
        PeripheralUserPwd peripheral = (PeripheralUserPwd) source;
        this.user = peripheral.user;
        this.password = peripheral.password;
        this.ownerEmail = peripheral.ownerEmail;
        this.lightOnAction = peripheral.lightOnAction;
        return this;
    }

    @Override
    public Map copyFrom(Peripheral2 peripheral) {
        // Extends the map from the superclass with the user name only.
        Map map = super.copyFrom(peripheral);
        map.put("user", this.user);
        return map;
    }

    @Override
    public void loadFrom(SharedPreferences sharedPreferences, String prefix, int i) {
        super.loadFrom(sharedPreferences, prefix, i);
        // Keys are the combined prefix from prefsKeyPrefix plus fixed suffixes, and missing
        // strings read as null.
        prefix = prefsKeyPrefix(prefix, i);
        this.user = sharedPreferences.getString(prefix + "user", null);
        this.password = sharedPreferences.getString(prefix + "password", null);
        this.ownerEmail = sharedPreferences.getString(prefix + "owneremail", null);
        try {
            // A missing key reads as "-1" (unset), and a non-numeric value falls back to 0. So after
            // loading, hasLightOnAction is true unless the key is missing or a negative number was stored.
            this.lightOnAction = Integer.valueOf(sharedPreferences.getString(prefix + "lightonaction", "-1")).intValue();
            return;
        } catch (Exception exception) {
            this.lightOnAction = 0;
            return;
        }
    }

    @Override
    public void loadFromJson(JSONObject jsonObject) {
        super.loadFromJson(jsonObject);
        try {
            // Only keys that are present overwrite fields, so absent ones keep their current
            // values. A non-numeric lightonaction is printed and leaves the old value, whereas
            // loadFrom sets 0.
            if (jsonObject.has("user")) {
                this.user = jsonObject.getString("user");
            }
            if (jsonObject.has("password")) {
                this.password = jsonObject.getString("password");
            }
            if (jsonObject.has("owneremail")) {
                this.ownerEmail = jsonObject.getString("owneremail");
            }
            if (jsonObject.has("lightonaction")) {
                this.lightOnAction = Integer.valueOf(jsonObject.getString("lightonaction")).intValue();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setLightOnAction(int i) {
        this.lightOnAction = i;
    }

    public final void setUser(String string) {
        this.user = string;
    }

    public final void setPassword(String string) {
        this.password = string;
    }

    public final void setOwnerEmail(String string) {
        this.ownerEmail = string;
    }

    @Override
    public final String getIdentity() {
        if (this.user != null) {
            return super.getIdentity() + " (" + this.getUserPrefix() + ")";
        }
        return super.getIdentity();
    }

    @Override
    public final String getUid() {
        return this.getUserPrefix();
    }

    @Override
    public final boolean isValid() {
        // Both user and password need at least ten characters, so a nine-character password makes
        // the peripheral invalid.
        return this.user != null && this.user.length() >= 10
                && this.password != null && this.password.length() >= 10;
    }

    @Override
    public Map getSettingsMap() {
        Map map = super.getSettingsMap();
        // user is always put, even when null, while password, owner email and a non-negative light
        // action are added only when set.
        map.put("user", this.user);
        if (this.password != null) {
            map.put("password", this.password);
        }
        if (this.ownerEmail != null) {
            map.put("owneremail", this.ownerEmail);
        }
        if (this.lightOnAction >= 0) {
            map.put("lightonaction", String.valueOf(this.lightOnAction));
        }
        return map;
    }
}
