package de.solnotia.intercomlib.fragments;

import de.solnotia.intercomlib.adapters.LabeledItem;

/**
 * Callback to be informed about an item selection
 */
public interface ItemChosenListener {
    /**
     * Called with the tapped list entry, cast to LabeledItem.
     */
    void onItemChosen(LabeledItem item);
}
