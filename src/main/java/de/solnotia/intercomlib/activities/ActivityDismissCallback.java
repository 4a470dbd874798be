/*
 * Handles the outcome of a dialog shown by MainContainerActivity, keeping the origin that raised
 * it and the tab position that was asked for. Cancelling may fall back to tab 0, and every cancel
 * dismisses the activity's dialog. Success restores the fragment views and then either switches to
 * the requested tab or opens a second prompt for SETTINGS.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.dialogs.ResultCallback;
import de.solnotia.intercomlib.library.app.ActionOrigin;
import de.solnotia.intercomlib.library.app.FingerprintLockManager;
import de.solnotia.intercomlib.fragments.BaseFragment2;

final class ActivityDismissCallback implements ResultCallback {
  final MainContainerActivity activity;
  final ActionOrigin tab;
  final int position;

  ActivityDismissCallback(MainContainerActivity mainContainerActivity, ActionOrigin action,
                          int position) {
    this.activity = mainContainerActivity;
    tab = action;
    this.position = position;
  }

  @Override
  public final void onCancel() {
    // Only a cancelled SETTINGS prompt, while the current fragment is a BaseFragment2, switches
    // back to tab 0.
    if (tab == ActionOrigin.SETTINGS && BaseActivity.currentFragment instanceof BaseFragment2) {
      activity.selectTabNow(0);
    }

    this.activity.dialog.dismiss();
  }

  @Override
  public final void onSuccess() {
    activity.showFragmentViews();
    // Example: origin SETTINGS, selected tab 0 and position 2 select tab 2 with the true flag.
    if (this.tab != ActionOrigin.APP && this.activity.selectedTab != 2) {
      this.activity.selectTab(this.position, true);
    } else if (this.activity.selectedTab == 2 && this.tab == ActionOrigin.APP && FingerprintLockManager.getInstance(this.activity.getApplicationContext()).shouldRequireAuth(ActionOrigin.SETTINGS)) {
      this.activity.showAppDialog(ActionOrigin.SETTINGS, this.position);
    }
  }
}
