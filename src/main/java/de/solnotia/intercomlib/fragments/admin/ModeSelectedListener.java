/*
 * Applies the choice from the direction dialog. It marks the screen as needing confirmation on
 * leave, maps the checked row back to a MotionDirection by adding one to its position, stores it
 * in the motion config and shows the matching label. For example, row 0 becomes
 * MotionDirection.values()[1] and shows choices[0].
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.solnotia.intercomlib.models.admin.MotionDirection;

final class ModeSelectedListener implements DialogInterface.OnClickListener {

    final ModeDialogOpener owner;

    ModeSelectedListener(ModeDialogOpener firstFragment) {
        this.owner = firstFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.owner.mainActivity.setConfirmOnLeave(true);
        final int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        owner.owner.motionConfig.setDirection(MotionDirection.values()[pos + 1]);
        owner.owner.directionText.setText(owner.choices[owner.owner.motionConfig.getDirection().ordinal() - 1]);
    }
}
