/*
 * Deferred scroll posted by ChoiceDialogClickListener. When run, it smooth-scrolls the ringtone
 * list to the preselected position so the current choice is visible.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.widget.ListView;

final class ScrollToSelectionTask implements Runnable {

    final ChoiceDialogClickListener parent;
    final ListView list;
    final int position;

    ScrollToSelectionTask(ChoiceDialogClickListener choiceDialogClickListener, ListView listView, int selectedPosition) {
        parent = choiceDialogClickListener;
        list = listView;
        position = selectedPosition;
    }

    @Override public final void run() {
        list.smoothScrollToPosition(position);
    }
}
