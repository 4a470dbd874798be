/*
 * Result handler for one ValidateFavoriteTask started by ListActionListener. It decrements the
 * running count and converts its original position into the adapter's current index by subtracting
 * earlier recorded positions below it. For any result other than -1 it notifies the adapter of the
 * removal. The position is recorded either way, and when no tasks remain a delayed refresh is
 * started.
 */
package de.solnotia.intercomlib.fragments.admin;

import java.util.List;

final class RemovalCallback implements ResultCallback {
    final int position;
    final ListActionListener outer;

    RemovalCallback(ListActionListener firstFragment, int pos) {
        this.outer = firstFragment;
        this.position = pos;
    }

    @Override
    public final void onResult(int result) {
        outer.owner.position--;
        int removedPos = position;
        if (result != -1) {
            for (final Integer removedItem : (List<Integer>) outer.owner.items) {
                // For example, with recorded positions [1, 3] and position 4, removedPos becomes
                // 2.
                if (removedItem < position) {
                    removedPos--;
                }
            }
            outer.owner.adapter.notifyItemRemoved(removedPos);
        }
        outer.owner.items.add(removedPos);
        if (outer.owner.position == 0) {
            // refresh the list after a short delay
            new Thread(new DelayedRefreshTask(this)).start();
        }
    }
}
