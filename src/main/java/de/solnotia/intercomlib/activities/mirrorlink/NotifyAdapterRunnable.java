/*
 * Refreshes the fragment's list adapter after a debounced selection, and does nothing while the
 * adapter is null.
 */
package de.solnotia.intercomlib.activities.mirrorlink;

final class NotifyAdapterRunnable implements Runnable {
    final DebouncedClickListener listener;

    NotifyAdapterRunnable(DebouncedClickListener c) {
        this.listener = c;
    }

    @Override
    public final void run() {
        if (this.listener.fragment.adapter != null) {
            this.listener.fragment.adapter.notifyDataSetChanged();
        }
    }
}
