/*
 * Data holder for one row of ListSelectDialog: a label, a checked flag, an optional icon resource
 * and an arbitrary value. All fields start as null; a null icon hides the row's image in
 * SwitchListAdapter.
 */
package de.solnotia.intercomlib.dialogs;

public final class ListItem {

    private String name;
    private Boolean checked;
    private Integer iconResId;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
