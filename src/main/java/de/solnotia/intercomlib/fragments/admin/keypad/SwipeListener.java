/*
 * Handles the search list's row actions. One passes the row's keycode with the fragment's schedule
 * to the main activity; the other starts a background delete for that keycode.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import de.solnotia.intercomlib.adapters.ItemActionListener;
import de.solnotia.intercomlib.models.admin.Keycode;

final class SwipeListener implements ItemActionListener
{
    SwipeListener(final KeycodeSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override public final void onItemDelete(final int position)
    {
        // The keyboard is hidden only once the fragment has a view, because its window token is
        // needed.
        if(fragment.view != null)
        {
            InputMethodManager imm = (InputMethodManager)fragment.getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.view.getWindowToken(), 0);
        }
        fragment.mainActivity.onKeycodeScheduled(
            (Keycode)fragment.adapter.getItemAt(position), fragment.schedule);
    }

    @Override public final void onItemSelect(final int position)
    {
        // Counted before the task starts, so onResult holds off sorting until
        // PendingDeleteCallback has brought the count back to zero.
        fragment.pendingDeletes++;
        Keycode c = (Keycode)fragment.adapter.getItemAt(position);
        new DeleteKeycodeTask(fragment.context, fragment.schedule,
            fragment.mainActivity, c, fragment.queued, fragment.keycodes,
            false, new PendingDeleteCallback(this, position, c)).execute();
    }

    final KeycodeSearchFragment fragment;
}
