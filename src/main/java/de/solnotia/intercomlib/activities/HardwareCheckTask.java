/*
 * Checks in the background whether the device meets the app's CPU and OS requirements and shows an
 * info dialog for each failed check. checkDeviceCapability runs off the UI thread and returns a
 * two-element array of hardware and software results, which onPostExecute reads on the UI thread.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.CpuInfo;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

final class HardwareCheckTask extends AsyncTask {

    final SettingsFragment activity;

    private HardwareCheckTask(SettingsFragment activity) {
        this.activity = activity;
    }

    HardwareCheckTask(SettingsFragment activity, byte unused) {
        this(activity);
    }

    private Boolean[] checkDeviceCapability() {
        try {
            final long cores = CpuInfo.countCpuCores();
            final long hertz = CpuInfo.readMaxFrequency();
            boolean hw = true;
            // unknown values count as supported; otherwise cores times frequency must reach the threshold
            if (cores != 0 && hertz != 0) {
                // The threshold is 2,400,000; for example 4 cores with a frequency value of 500000
                // give 2,000,000, so hw becomes false, while 2 cores at 1200000 pass.
                final long threshold = 1200 * 2000;
                if (cores * hertz < threshold) {
                    hw = false;
                }
            }
            final Context context = activity.getAppContext();
            final boolean sw = IntercomUtils.getSdkVersion() >= context.getResources().getInteger(R.integer.min_sdk_version);
            return new Boolean[]{hw, sw};
        } catch (Exception e) {
            // Any exception reports both checks as passed, so no dialog appears.
            return new Boolean[]{true, true};
        }
    }

    @Override
    protected final Object doInBackground(Object[] p1) {
        return checkDeviceCapability();
    }

    @Override
    protected final void onPostExecute(Object o) {
        Boolean[] result = (Boolean[]) o;
        // The hardware dialog is suppressed for a partner brand; the OS dialog is not, so both
        // dialogs can appear.
        if (!result[0] && !IntercomUtils.isPartnerBrand(activity.context.getResources())) {
            activity.showInfoDialog(R.string.hardware_not_supported);
        }
        if (!result[1]) {
            activity.showInfoDialog(R.string.os_version_not_supported);
        }
    }
}
