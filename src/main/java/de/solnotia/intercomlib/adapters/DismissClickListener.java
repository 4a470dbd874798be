/*
 * Undoes a pending swipe delete for one item: it cancels the scheduled removal task on the
 * adapter's handler, drops the item from the pending deletes and redraws its row.
 */
package de.solnotia.intercomlib.adapters;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final SwipeToDeleteAdapter adapter;
    final ItemInfo item;

    DismissClickListener(SwipeToDeleteAdapter adapter, ItemInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Both the map entry and the handler callback are cleared, so the RemoveItemTask for this
        // item cannot run later.
        Runnable pendingRunnable = (Runnable)adapter.pendingRunnables.get(item);
        adapter.pendingRunnables.remove(item);
        if(pendingRunnable != null) {
            adapter.handler.removeCallbacks(pendingRunnable);
        }

        adapter.pendingDeletes.remove(item);
        adapter.notifyItemChanged(adapter.items.indexOf(item));
    }
}
