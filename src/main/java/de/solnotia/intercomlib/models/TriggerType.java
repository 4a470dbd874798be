/*
 * Maps trigger names to constants, giving UNKNOWN for text that matches none, and holds a fixed
 * priority order.
 */
package de.solnotia.intercomlib.models;

import java.util.ArrayList;
import java.util.Arrays;

public enum TriggerType {
    UNKNOWN((String)null),
    MOTION("motion"),
    RING("ring"),
    RFID("rfid"),
    INPUT_1("input1");

    private String value;
    /**
     * The order ranks ring first, then input1, rfid and motion; UNKNOWN is not in the list.
     */
    public static final ArrayList PRIORITY_ORDER = new ArrayList(Arrays.asList(new TriggerType[]{RING, INPUT_1, RFID, MOTION}));

    private TriggerType(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.value;
    }

    public static TriggerType fromValue(String text) {
        for(TriggerType type : values()) {
            // equals is called on the argument, so a null text throws rather than matching
            // UNKNOWN's null value; UNKNOWN's toString returns null.
            if(text.equals(type.value)) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
