/*
 * Holds one WiFi option row: its title, an icon type the adapter uses to pick a signal icon, a
 * selected flag and a tag list used for filtering.
 */
package de.solnotia.intercomlib.activities;

import java.util.List;

/*
* the list item
 */
final class ListItem {
    final WifiSettingsFragment owner;
    private String title;
    private List tags;
    private int type;
    private boolean selected;

    public ListItem(WifiSettingsFragment activity, String itemTitle, int iconType, boolean isVisible, List allowedFamilies) {
        super();

        owner = activity;
        title = itemTitle;
        type = iconType;
        selected = isVisible;
        tags = allowedFamilies;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Returns true when either list is null. Otherwise it returns true only if some tag appears in
     * families, so tags [a, b] against [b] give true, and an empty tag list gives false.
     */
    public final boolean matchesAnyTag(List families) {
        if (tags != null && families != null) {
            for (String item : (List<String>) tags) {
                if (families.contains(item)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    public final int getType() {
        return type;
    }

    public final boolean isSelected() {
        return selected;
    }
}
