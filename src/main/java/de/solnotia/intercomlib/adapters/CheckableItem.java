package de.solnotia.intercomlib.adapters;

/**
 * Item of a checkable list.
 */
public interface CheckableItem {
    String getName();
    void setChecked(boolean checked);
    /**
     * Read when a row is bound, to restore its checkbox state.
     */
    boolean isChecked();
}
