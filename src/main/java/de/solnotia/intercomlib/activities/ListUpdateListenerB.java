/*
 * Passes the loaded keycode lists and the initial code straight to the fragment's
 * onKeycodesLoaded.
 */
package de.solnotia.intercomlib.activities;

import java.util.List;

import de.solnotia.intercomlib.tasks.LoadResultListener;

final class ListUpdateListenerB implements LoadResultListener {
    final DeviceConfigFragment activity;

    ListUpdateListenerB(DeviceConfigFragment deviceConfigActivity) {
        activity = deviceConfigActivity;
    }

    @Override
    public final void onResult(List allKeycodes, List selectedKeycodes, String initialCode) {
        // Forwards the raw lists unchanged.
        activity.onKeycodesLoaded(allKeycodes, selectedKeycodes, initialCode);
    }
}
