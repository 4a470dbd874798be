/*
 * Declares a list item that exposes a display name and an integer id.
 */
package de.solnotia.intercomlib.adapters;

public interface IdentifiedItem {
    String getName();
    int getId();
}
