/*
 * On a tap, builds and shows a yes/no confirmation dialog. The negative choice only dismisses it,
 * while the positive choice goes to ConfirmOkClickListener, which reads this listener's fragment
 * and starts SaveDetailTask for it.
 */
package de.solnotia.intercomlib.fragments.admin.peripheral.configure;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

final class ApplyConfirmDialogClickListener implements View.OnClickListener {
    final ConfigureDetailPeripheralFragment fragment;

    ApplyConfirmDialogClickListener(ConfigureDetailPeripheralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.context);
        builder.setMessage(this.fragment.getText(R.string.confirm_message)).setNegativeButton(R.string.confirm_no, new ConfirmCancelClickListener(this)).setPositiveButton(R.string.confirm_yes, new ConfirmOkClickListener(this));
        builder.create().show();
    }
}
