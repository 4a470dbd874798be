/*
 * Passes the tapped list position to the fragment's confirmAction and then dismisses the dialog
 * that holds the list.
 */
package de.solnotia.intercomlib.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements android.widget.AdapterView.OnItemClickListener {

	ItemSelectListener(UserEditFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position, long dummy) {
		// The position is the adapter index, so the first item gives 0.
		owner.confirmAction(position);
		dialog.dismiss();
	}

	final UserEditFragment owner;
	final Dialog dialog;
}
