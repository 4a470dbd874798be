/*
 * Removes the phone number at the stored position from the current user, writes the list back, and
 * updates the count label. Once the list is empty, the label shows the no-numbers string.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.ArrayList;

final class RemoveItemListener implements android.content.DialogInterface.OnClickListener {

	RemoveItemListener(UserEditFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		ArrayList list = owner.currentUser.getPhoneNumberList();
		// The position is a list index, so a value outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		list.remove(position);
		owner.currentUser.setPhoneNumbers(list);
		TextView phoneList = (TextView)owner.findViewSafe(R.id.phone_number_count);
		owner.currentUser.getPhoneNumberList();
		// Removing one of two numbers shows "1", while removing the last one shows
		// R.string.noPhoneNumbers.
		if (owner.currentUser.getPhoneNumberList().size() > 0) {
			String text = String.valueOf(owner.currentUser.getPhoneNumberList().size());
			phoneList.setText(text);
		} else {
			int text2 = R.string.noPhoneNumbers;
			phoneList.setText(text2);
		}
	}

	final UserEditFragment owner;
	final int position;
}
