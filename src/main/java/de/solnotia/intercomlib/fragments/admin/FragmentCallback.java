/*
 * Notified by ScheduleFragment in onDestroyView, after its edit is committed.
 */
package de.solnotia.intercomlib.fragments.admin;

public interface FragmentCallback {
    void onDone();
}
