/*
 * Callbacks reporting that the row at a given position was selected or deleted.
 */
package de.solnotia.intercomlib.adapters;

public interface ItemActionListener {
    void onItemSelect(int position);

    void onItemDelete(int position);
}
