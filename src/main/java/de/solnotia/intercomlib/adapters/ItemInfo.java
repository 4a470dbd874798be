/*
 * Describes what a list row displays and whether it is checked and editable.
 */
package de.solnotia.intercomlib.adapters;

import android.graphics.drawable.Drawable;

public interface ItemInfo {
    String getName();

    String getDescription();

    String getStatus();

    Drawable getIcon();

    boolean isChecked();

    boolean isEditable();
}
