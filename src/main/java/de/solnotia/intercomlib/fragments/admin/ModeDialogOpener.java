/*
 * Opens a single-choice dialog for the motion direction. choices is indexed by direction ordinal
 * minus one, so the first MotionDirection constant has no entry; for example, a direction with
 * ordinal 2 preselects choices[1]. OK applies the choice through ModeSelectedListener, and Cancel
 * only dismisses.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.app.AlertDialog;
import android.view.View;

import de.solnotia.intercomlib.R;

final class ModeDialogOpener implements View.OnClickListener {
    final DeviceSettingsFragment owner;
    final String[] choices;

    ModeDialogOpener(DeviceSettingsFragment firstFragment, String[] choices) {
        this.owner = firstFragment;
        this.choices = choices;
    }

    @Override
    public final void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setTitle(R.string.motion_direction_title);
        builder.setSingleChoiceItems(choices, owner.motionConfig.getDirection().ordinal() - 1, null);
        builder.setPositiveButton(R.string.ok, new ModeSelectedListener(this));
        builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
        final AlertDialog dialog = builder.create();
        // Removes the separators between the choices.
        dialog.getListView().setDividerHeight(0);
        dialog.show();
    }
}
