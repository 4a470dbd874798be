/*
 * Handles the two item actions of the settings fragment's intercom list: onItemDelete opens the
 * editor for the intercom at that position, and onItemSelect removes that intercom from the app.
 * Both look the intercom up by position in dataManager's list, so the position must match that
 * list.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.os.Build;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.adapters.ItemActionListener;
import de.solnotia.intercomlib.app.C2DMLibReceiver;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.network.IntercomStore;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.DemoController;
import de.solnotia.intercomlib.models.Intercom;

final class PeopleItemListener implements ItemActionListener {

    final SettingsFragment activity;

    PeopleItemListener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDelete(final int position) {
        try {
            // An out-of-range position throws here; the catch only prints the stack trace and
            // nothing opens.
            final Intercom intercom = (Intercom) activity.dataManager.getIntercoms().get(position);
            activity.dataManager.setActiveIntercom(intercom);

            final IntercomEditFragment intercomEditFragment = new IntercomEditFragment();
            final Intent args = new Intent();
            // The editor receives the intercom's user and password as "user" and "pass" extras,
            // after it was made the active intercom.
            args.putExtra("user", intercom.getUser());
            args.putExtra("pass", intercom.getPassword());
            intercomEditFragment.setIntent(args);
            activity.pushFragment(intercomEditFragment);

            if (activity.deviceAdapter.getSelectedItems().size() > 0) {
                activity.deviceAdapter.clearSelection();
                activity.deviceAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onItemSelect(int position) {
        try {
            final Intercom intercom = (Intercom) activity.dataManager.getIntercoms().get(position);
            // Removal order: notification channels, registry, local device list, store, then a
            // fresh push registration; an exception at any step skips the rest and shows an error
            // message.
            C2DMLibReceiver.deleteIntercomChannels(intercom);
            IntercomRegistry.getInstance().removeIntercom(activity.context, intercom);
            // Removal is by index, so it relies on the intercom sitting at the same position here
            // as in dataManager's list.
            if (activity.deviceList.contains(intercom))
                activity.deviceList.remove(position);
            IntercomStore.getInstance().remove(activity.getAppContext(), intercom);
            ((IntercomApp) activity.getAppContext()).sendPushRegistration();
            IntercomEditFragment.doNothing();
            // Dynamic shortcuts exist from Android 7.1 (API 25), so older versions skip the
            // update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                IntercomUtils.updateDynamicShortcuts(activity.context);
            }
            if (DemoController.getInstance().isDemoActive())
                DemoController.getInstance().clearDemo(activity.context, true);
        } catch (Exception e) {
            DialogUtils.showMessageRes(activity.context, R.string.error_remove_intercom);
        }
        // Runs whether removal succeeded or failed, so the list redraws in both cases.
        activity.deviceAdapter.notifyDataSetChanged();
    }
}
