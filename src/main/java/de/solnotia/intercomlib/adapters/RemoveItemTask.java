/*
 * Runnable that removes its item from the SwipeToDeleteAdapter at whatever index the item has when
 * it runs, not when it was scheduled.
 */
package de.solnotia.intercomlib.adapters;

final class RemoveItemTask implements Runnable {
    final SwipeToDeleteAdapter adapter;
    final ItemInfo item;

    RemoveItemTask(SwipeToDeleteAdapter adapter, ItemInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void run() {
        this.adapter.removeItemAt(adapter.items.indexOf(this.item));
    }
}
