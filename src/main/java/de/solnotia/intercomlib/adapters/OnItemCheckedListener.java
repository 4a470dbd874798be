package de.solnotia.intercomlib.adapters;

/**
 * Interface for a listener that is called when a checkable item changes state.
 */
public interface OnItemCheckedListener {
    /**
     * Called with the row position, the new checked state and that row's item.
     */
    void onItemChecked(int position, boolean isChecked, CheckableItem item);
}
