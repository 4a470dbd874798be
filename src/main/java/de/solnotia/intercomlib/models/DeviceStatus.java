/*
 * Holds the state of one indexed device entry: an active state, a Weekdays detail, a level and a
 * list of items. Equality and hashCode use only the index, so two statuses with the same index
 * count as one in sets and maps, whatever their other fields hold.
 */
package de.solnotia.intercomlib.models;

import java.util.ArrayList;

public final class DeviceStatus {
    private ArrayList items;
    private int index;
    private ActiveState state;
    private Weekdays detail;
    private int level;

    /**
     * The state starts as null, so isActive is false until setState is given ACTIVE.
     */
    public final boolean isActive() {
        return this.state == ActiveState.ACTIVE;
    }

    public final ArrayList getItems() {
        return this.items;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setDetail(Weekdays detail) {
        this.detail = detail;
    }

    public final void setState(ActiveState state) {
        this.state = state;
    }

    public final Weekdays getDetail() {
        return this.detail;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final int getLevel() {
        return this.level;
    }

    public final ActiveState getState() {
        return this.state;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            DeviceStatus that = (DeviceStatus)o;
            return this.index == that.index;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The index itself is the hash, which matches equals comparing only the index.
        return this.index;
    }
}
