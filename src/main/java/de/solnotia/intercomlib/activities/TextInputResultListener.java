/*
 * Any click, from whichever view, calls resetContainer on the DeviceConfigFragment it was built
 * with.
 */
package de.solnotia.intercomlib.activities;

import android.view.View;

import de.solnotia.intercomlib.fragments.admin.TextInputFragment;

final class TextInputResultListener implements View.OnClickListener {
    final DeviceConfigFragment activity;
    final TextInputFragment fragment;

    TextInputResultListener(DeviceConfigFragment deviceConfigActivity, TextInputFragment textInputFragment) {
        activity = deviceConfigActivity;
        fragment = textInputFragment;
    }

    @Override
    public final void onClick(View view) {
        // Done leaves the input, as a saved detail screen does.
        activity.resetContainer();
    }
}
