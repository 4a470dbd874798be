/*
 * Handles a tap on a row of the Wi-Fi network list. The tapped SSID is stored in the fragment, and
 * then one of three dialogs is shown. A network whose tags match none of the supported types gets
 * a warning. An unselected supported network gets a password prompt, whose OK stores the password
 * and calls flushPending. An already selected network gets a notice.
 */
package de.solnotia.intercomlib.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import de.solnotia.intercomlib.R;

final class NetworkClickListener implements android.widget.AdapterView.OnItemClickListener {

    final WifiSettingsFragment owner;

    NetworkClickListener(final WifiSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView arg0, final View arg1, final int position, final long arg3) {
        // The SSID is stored before the checks, so it changes even when the warning or the notice
        // is shown instead of the prompt.
        owner.selectedSsid = ((ListItem) owner.networks.get(position)).getTitle();

        // supportedTypes is null when the list JSON had no SupportedTypes key, and it is passed to
        // ListItem as it is.
        if (!((ListItem) owner.networks.get(position)).matchesAnyTag(owner.supportedTypes)) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(owner.context);
            dialog.setTitle(owner.context.getResources().getString(R.string.wlanTypeUnsupported));
            dialog.setPositiveButton(owner.context.getResources().getString(R.string.ok), new CancelWarningListener(owner));
            dialog.show();
        } else if (!((ListItem) owner.networks.get(position)).isSelected()) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(owner.context);
            final EditText input = new EditText(owner.context);
            alert.setView(input);

            alert.setTitle(owner.context.getResources().getString(R.string.wlanPasswordTitle));
            alert.setMessage(owner.context.getResources().getString(R.string.wlanPasswordMessage));
            alert.setPositiveButton(owner.context.getResources().getString(R.string.ok), new PasswordOkListener(owner, input));

            alert.setNegativeButton(owner.context.getResources().getString(R.string.cancel), new CancelPasswordListener(owner));
            final AlertDialog alertDialog = alert.create();
            // The dialog window exists only after create(), so the input mode is set between
            // create() and show(). ADJUST_RESIZE makes the dialog shrink for the keyboard instead
            // of being covered by it.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            alertDialog.show();
            // Focus is requested after show() so the password field is ready for typing.
            input.requestFocus();
        } else {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(owner.context);
            dialog.setTitle(owner.context.getResources().getString(R.string.wlanNoticeTitle));
            dialog.setPositiveButton(owner.context.getResources().getString(R.string.ok), new CancelErrorListener(owner));
            dialog.show();
        }
    }
}
