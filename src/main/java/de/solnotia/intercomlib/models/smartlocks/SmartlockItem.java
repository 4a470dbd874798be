/*
 * List entry for a smart-lock type that can be checked and unchecked, holding a type name, a
 * display label and the checked flag; setChecked and setSelected change the same flag. getName
 * returns the label, which ApiSmartlock replaces with a resource-based name.
 */
package de.solnotia.intercomlib.models.smartlocks;

import de.solnotia.intercomlib.adapters.CheckableItem;

public class SmartlockItem implements CheckableItem {
    private String typeName;
    private String label;
    private boolean selected;

    public SmartlockItem() {
    }

    public SmartlockItem(String typename) {
        this.typeName = typename;
        this.label = "";
        this.selected = false;
    }

    public SmartlockItem(String typename, String label) {
        this.typeName = typename;
        this.label = label;
        this.selected = false;
    }

    public SmartlockItem(String typename, boolean selected) {
        this.typeName = typename;
        this.label = "";
        this.selected = selected;
    }

    @Override
    public String getName() {
        return this.label;
    }

    @Override
    public final void setChecked(boolean selected) {
        this.selected = selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final boolean isChecked() {
        return this.selected;
    }

    @Override
    public boolean equals(Object other) {
        // Equality uses the type name only, so items that differ in label or selection are equal;
        // other must be a SmartlockItem and typeName must be set.
        return this.typeName.equals(((SmartlockItem) other).typeName);
    }

    public final void setTypeName(String typename) {
        this.typeName = typename;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getTypeName() {
        return this.typeName;
    }

    public final String getLabel() {
        return this.label;
    }
}
