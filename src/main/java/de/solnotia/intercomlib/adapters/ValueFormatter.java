package de.solnotia.intercomlib.adapters;

public interface ValueFormatter {

    /**
     * Format.
     *
     * @param value    the value
     * @param maxValue the max value
     * @return the string
     */
    public String format(int value, int maxValue);

}
