package de.solnotia.intercomlib.adapters;

import java.util.HashMap;

public final class ValueMapHolder {

    private HashMap values;

    /**
     * Gets the values.
     *
     * @return the values
     */
    public HashMap getValues() {

        return values;

    }

    /**
     * Sets the values.
     *
     * @param values the new values
     */
    public void setValues(final HashMap values) {

        this.values = values;

    }

}
