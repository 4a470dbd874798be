/*
 * Turns every day of the schedule on or off from the toggle button. If the schedule's countSlots
 * differs from the slot list size, all seven days are enabled; if they are equal, all are
 * disabled. Example: 200 of 336 enables every day, and 336 of 336 disables every day.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
    final ScheduleFragment fragment;

    SelectAllClickListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int slotCount = this.fragment.schedule2.countSlots();
        boolean close = this.fragment.slots.size() != slotCount;

        for(int day = 0; day < ScheduleFragment.DAY_COUNT; ++day) {
            this.fragment.schedule2.setDayEnabled(day, close);
        }

        this.fragment.rebuildSlots();
        this.fragment.slotsAdapter.notifyDataSetChanged();
        this.fragment.updateToggleIcon();
        this.fragment.mainActivity.setConfirmOnLeave(true);
    }
}
