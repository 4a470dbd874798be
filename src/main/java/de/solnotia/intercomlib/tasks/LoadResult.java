package de.solnotia.intercomlib.tasks;

import java.util.List;

/**
 * Pairs a loaded list with its paging cursor; both are fixed at construction and there are no
 * setters.
 */
public final class LoadResult {

    private List items;

    private String cursor;

    public LoadResult(List items, String cursor) {
        this.items=items;
        this.cursor=cursor;
    }

    public final List getItems() {
        return this.items;
    }

    public final String getCursor() {
        return this.cursor;
    }
}
