/*
 * Lets the owner validate entered values and receive the final list as strings.
 */
package de.solnotia.intercomlib.fragments;

import java.util.List;

public interface EditableListCallback {
    boolean isValid(String value);

    void onItemsChanged(List strings);
}
