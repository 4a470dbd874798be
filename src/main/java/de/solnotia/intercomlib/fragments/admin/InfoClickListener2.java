/*
 * Click handler for the info icon on a locked admin screen; it shows an alert with the
 * admin_locked_message text and an OK button that only closes it.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.ResourceStrings;

final class InfoClickListener2 implements View.OnClickListener {
    private final Context context;

    InfoClickListener2(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.ok, null)
                .create();
        // The message comes from ResourceStrings; the stored context is used only to build the
        // dialog.
        dialog.setMessage(ResourceStrings.getResourceString(R.string.admin_locked_message));
        dialog.show();
    }
}
