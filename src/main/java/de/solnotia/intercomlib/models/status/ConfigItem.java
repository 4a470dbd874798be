/*
 * Pairs a configuration key with an array of values; the setter stores the caller's array itself,
 * so later changes to it show through getValues.
 */
package de.solnotia.intercomlib.models.status;

public final class ConfigItem {

    private String key;
    private String[] values;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }
}
