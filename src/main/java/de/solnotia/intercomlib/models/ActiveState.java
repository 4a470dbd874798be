/*
 * Maps a two-valued on/off state to and from strings, booleans and a numeric code, where ACTIVE is
 * 1 and INACTIVE is 0.
 */
package de.solnotia.intercomlib.models;

public enum ActiveState {
    INACTIVE,
    ACTIVE;

    public static ActiveState parse(String obj) {
        ActiveState res = INACTIVE;
        // Only "true", in any letter case, gives ACTIVE; null, "1" or "yes" all stay INACTIVE.
        if(obj!=null && obj.equalsIgnoreCase("true")) {
            res = ACTIVE;
        }
        return res;
    }


    public final short toCode() {
        switch(this) {
            case ACTIVE:
                return 1;
            default:
                return 0;
        }
    }

    public static ActiveState of(boolean flag) {
        return flag ? ACTIVE : INACTIVE;
    }
}
