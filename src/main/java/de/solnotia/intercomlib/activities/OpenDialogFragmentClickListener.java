/*
 * Click handler that builds a result listener fragment for the intercom's geofence action settings
 * and opens it from the edit fragment.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.settings.IntercomResultListener;

final class OpenDialogFragmentClickListener implements View.OnClickListener {

    final IntercomEditFragment fragment;

    OpenDialogFragmentClickListener(IntercomEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Kept in fragment.callback so the edit fragment still holds it after pushing; it is
        // filled from fragment.intercom, which must not be null, and reports back to the edit
        // fragment.
        fragment.callback = new IntercomResultListener();
        fragment.callback.setIntercom(fragment.intercom);
        fragment.callback.setActionConfig(fragment.intercom.isGeofencePush());
        fragment.callback.setActionOptions(fragment.intercom.getRingtoneGeofence());
        fragment.callback.setActionType(ActionType2.SETTINGS);
        fragment.callback.setCallback(fragment);
        fragment.pushFragment(fragment.callback);
    }
}
