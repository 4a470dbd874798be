/*
 * Holds motion settings and moves them between a string map (loadFromMap), SharedPreferences keys
 * under a caller-given prefix (saveTo, loadFromPreferences) and plain setters. Direction travels
 * as its MotionDirection ordinal. Distance and relaxation are ints with fallbacks of 100 and
 * 30000. enabled is derived from direction only in loadFromMap; loadFromPreferences leaves it
 * untouched.
 */
package de.solnotia.intercomlib.models.admin;

import android.content.SharedPreferences;

import de.solnotia.logging.IntParser;

import java.util.Map;

public final class MotionSettings {
    private boolean enabled = false;
    private MotionDirection direction = MotionDirection.BOTH;
    private int distance;
    /**
     * Matches the 30000 fallback used by both loaders.
     */
    private int relaxation = 30000;

    public final void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * When enabled is false, only the direction key is removed and the distance and relaxation
     * keys stay. loadFromPreferences checks direction first, so it then returns false.
     */
    public final void saveTo(SharedPreferences.Editor editor, String prefix, boolean enabled) {
        if (enabled) {
            editor.putInt(prefix + "radardirection", direction.ordinal());
            editor.putInt(prefix + "radarapproachingdistance", distance);
            editor.putInt(prefix + "radarrelaxation", relaxation);
            return;
        }
        editor.remove(prefix + "radardirection");
    }

    public final void setDirection(MotionDirection direction) {
        this.direction = direction;
    }

    public final void loadFromMap(Map signInInfo) {
        int direction = IntParser.parseInt((String) signInInfo.get("radardirection"), Integer.valueOf(0));
        // A parsed value outside 0..3 makes this array lookup throw
        // ArrayIndexOutOfBoundsException, which propagates to the caller.
        this.direction = MotionDirection.values()[direction];
        distance = IntParser.parseInt((String) signInInfo.get("radarapproachingdistance"), Integer.valueOf(100));
        relaxation = IntParser.parseInt((String) signInInfo.get("radarrelaxation"), Integer.valueOf(30000));
        enabled = this.direction != MotionDirection.DEACTIVATED;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean loadFromPreferences(SharedPreferences preferences, String prefix) {
        // -1 is the getInt fallback here, so a missing key and a stored -1 both skip loading and
        // return false.
        if (preferences.contains(prefix + "radardirection") && preferences.getInt(prefix + "radardirection", -1) != -1) {
            try {
                direction = MotionDirection.values()[preferences.getInt(prefix + "radardirection", 0)];
                distance = preferences.getInt(prefix + "radarapproachingdistance", 100);
                relaxation = preferences.getInt(prefix + "radarrelaxation", 30000);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public final int getDistance() {
        return distance;
    }

    public final void setRelaxation(int relaxation) {
        this.relaxation = relaxation;
    }

    public final MotionDirection getDirection() {
        return direction;
    }

    public final int getRelaxation() {
        return relaxation;
    }

    @Override
    public final String toString() {
        return "MotionSettings{enabled=" + enabled + ", distance=" + distance + ", direction=" + direction + '}';
    }
}
