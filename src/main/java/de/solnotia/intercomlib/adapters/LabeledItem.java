/*
 * Declares the title, description and status text that a list row shows.
 */
package de.solnotia.intercomlib.adapters;

public interface LabeledItem {
    String getTitle();
    String getDescription();
    String getStatus();
}
