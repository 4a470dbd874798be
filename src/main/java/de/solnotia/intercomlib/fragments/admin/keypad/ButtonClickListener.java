/*
 * Handles the search screen's add button by passing the fragment's schedule to the main activity's
 * onScheduleLoaded.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener
{

    ButtonClickListener(final KeycodeSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override public final void onClick(final View view)
    {
        fragment.mainActivity.onScheduleLoaded(fragment.schedule);
    }

    final KeycodeSearchFragment fragment;
}
