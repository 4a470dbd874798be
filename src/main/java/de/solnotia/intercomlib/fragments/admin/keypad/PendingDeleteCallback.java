/*
 * Receives the result of one keycode delete and removes the row from the adapter when the delete
 * succeeded. Once no deletes remain, it starts the delayed refresh that re-runs the search.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import de.solnotia.intercomlib.models.admin.Keycode;

import java.util.List;

final class PendingDeleteCallback implements ResultCallback
{
    PendingDeleteCallback(
        final SwipeListener swipeListener, final int position,
        final Keycode keycode)
    {
        this.swipeListener = swipeListener;
        this.keycode = keycode;
        this.position = position;
    }

    @SuppressWarnings("unchecked") @Override public final void onResult(final boolean ok)
    {
        // Decremented on failure too, so a failed delete still lets the batch end.
        swipeListener.fragment.pendingDeletes--;
        int adjusted = this.position;
        if(ok)
        {
            // Positions are stored as they were before any removal, so each earlier removed row
            // shifts this one up by one: with 2 and 5 already removed, position 7 becomes 5.
            for(Integer i : (List<Integer>)swipeListener.fragment.removedPositions)
            {
                if(i < this.position)
                {
                    adjusted--;
                }
            }
            swipeListener.fragment.adapter.notifyItemRemoved(adjusted);
            swipeListener.fragment.adapter.removeItem(this.keycode);
            swipeListener.fragment.removedPositions.add(Integer.valueOf(this.position));
        }
        if(swipeListener.fragment.pendingDeletes == 0)
        {
            new Thread(new DelayedRefreshRunnable(this)).start();
        }
    }

    final SwipeListener swipeListener;
    final Keycode keycode;
    final int position;
}
