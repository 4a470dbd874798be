/*
 * Sets the texts of ScheduleFragment's seven weekday header labels on each global layout pass,
 * once each label's width has been measured, so that formatDayLabel can choose between the long
 * and the short day name.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ScheduleFragment fragment;

    GlobalLayoutListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Widths are 0 before layout; running on every pass lets a label switch between long and
        // short names whenever its width crosses 300 pixels.
        fragment.mondayLabel.setText( fragment.formatDayLabel(ScheduleFragment.MONDAY, fragment.mondayLabel.getWidth()) );
        fragment.tuesdayLabel.setText( fragment.formatDayLabel(ScheduleFragment.TUESDAY, fragment.tuesdayLabel.getWidth()) );
        fragment.wednesdayLabel.setText( fragment.formatDayLabel(ScheduleFragment.WEDNESDAY, fragment.wednesdayLabel.getWidth()) );
        fragment.thursdayLabel.setText( fragment.formatDayLabel(ScheduleFragment.THURSDAY, fragment.thursdayLabel.getWidth()) );
        fragment.fridayLabel.setText( fragment.formatDayLabel(ScheduleFragment.FRIDAY, fragment.fridayLabel.getWidth()) );
        fragment.saturdayLabel.setText( fragment.formatDayLabel(ScheduleFragment.SATURDAY, fragment.saturdayLabel.getWidth()) );
        fragment.sundayLabel.setText( fragment.formatDayLabel(ScheduleFragment.SUNDAY, fragment.sundayLabel.getWidth()) );
    }
}
