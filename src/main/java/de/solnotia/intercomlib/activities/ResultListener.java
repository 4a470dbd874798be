/*
 * Receives the result of a load task and passes the peripherals, floors and hint text unchanged to
 * the device configuration fragment's keycode-loaded handler.
 */
package de.solnotia.intercomlib.activities;

import java.util.List;

import de.solnotia.intercomlib.tasks.LoadResultListener;

final class ResultListener implements LoadResultListener {
    final DeviceConfigFragment activity;

    ResultListener(DeviceConfigFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(List peripherals, List floors, String resultHint) {
        activity.onKeycodesLoaded(peripherals, floors, resultHint);
    }
}
