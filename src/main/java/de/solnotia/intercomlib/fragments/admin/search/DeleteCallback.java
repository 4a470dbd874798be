package de.solnotia.intercomlib.fragments.admin.search;

import de.solnotia.intercomlib.models.admin.Transponder;

import java.util.List;

final class DeleteCallback implements DeleteResultListener {
    final ItemActionListener listener;
    final Transponder item;
    final int position;

    DeleteCallback(ItemActionListener listener, int position, Transponder item) {
        this.listener = listener;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onDeleteResult(boolean removed) {
        // Decremented before the zero check below, so only the last outstanding delete triggers a
        // refresh.
        this.listener.fragment.filterMode--;
        int adjustedPosition = this.position;
        if (removed) {
            // shift the position by the entries already handled in front of it
            int offset = 0;
            for (Integer i : (List<Integer>) this.listener.fragment.cachedTransponders) {
                if (i < this.position) {
                    offset++;
                }
            }
            adjustedPosition = this.position - offset;
            // The adapter is notified at the shifted index, then the item itself is removed.
            this.listener.fragment.adapter.notifyItemRemoved(adjustedPosition);
            this.listener.fragment.adapter.removeItem(this.item);
            // The original position is recorded only when the item was removed. Later callbacks
            // count it in their offset.
            this.listener.fragment.cachedTransponders.add(this.position);
        }
        if (this.listener.fragment.filterMode == 0) {
            // The search is refreshed off the UI thread once every pending delete has answered.
            new Thread(new SearchRefreshTask(this)).start();
        }
    }
}
