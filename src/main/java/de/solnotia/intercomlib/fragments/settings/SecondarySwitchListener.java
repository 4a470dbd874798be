/*
 * Forwards user presses on a row's secondary switch to the row's RelayChangeListener and to the
 * fragment's optional UserChangeListener. setChecked calls from code are ignored, such as
 * unticking when the lock is turned off.
 */
package de.solnotia.intercomlib.fragments.settings;

import android.widget.CompoundButton;

final class SecondarySwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SwitchListFragment fragment;
    final RelayChangeListener callback;

    SecondarySwitchListener(SwitchListFragment switchListFragment, RelayChangeListener editListener) {
        fragment = switchListFragment;
        callback = editListener;
    }

    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            if (fragment.listener != null) fragment.listener.onUserChanged();
            if (callback != null) callback.onSecondaryChanged(isChecked);
        }
    }
}
