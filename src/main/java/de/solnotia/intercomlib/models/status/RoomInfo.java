/*
 * Holds a room's title, summary and code, a ValueFormatter, and three maps for pages, items and
 * extras. Only setItemMap notifies observers, passing them the new item map, so observers see item
 * updates but not changes to other fields.
 */
package de.solnotia.intercomlib.models.status;

import de.solnotia.intercomlib.adapters.ValueFormatter;

import java.util.HashMap;
import java.util.Observable;

public final class RoomInfo extends Observable {

    private String title;
    private String summary;
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The maps are stored by reference, and the getters hand back those same maps, so a caller
     * editing one changes this object without any notification.
     */
    private HashMap pageMap;
    private HashMap itemMap;
    private HashMap extras;

    private ValueFormatter adapter;

    public void setAdapter(ValueFormatter adapter) {
        this.adapter = adapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageMap(HashMap pageMap) {
        this.pageMap = pageMap;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setItemMap(HashMap itemMap) {
        this.itemMap = itemMap;
        setChanged();
        notifyObservers(itemMap);
    }

    public void setExtras(HashMap extras) {
        this.extras = extras;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public HashMap getPageMap() {
        return pageMap;
    }

    public HashMap getItemMap() {
        return itemMap;
    }

    public HashMap getExtras() {
        return extras;
    }

    public String getCode() {
        return code;
    }

    public ValueFormatter getAdapter() {
        return adapter;
    }
}
