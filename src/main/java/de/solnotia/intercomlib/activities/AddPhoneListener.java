/*
 * Appends the text typed in the given EditText to the current user's phone number list when the
 * dialog's button is pressed, then refreshes the count label.
 */
package de.solnotia.intercomlib.activities;

import de.solnotia.intercomlib.R;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

final class AddPhoneListener implements android.content.DialogInterface.OnClickListener {

	AddPhoneListener(UserEditFragment owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	public final void onClick(DialogInterface dialog, int dummy) {
		Editable text = input.getText();
		ArrayList list = owner.currentUser.getPhoneNumberList();
		list.add(text.toString());
		// The list is written back through setPhoneNumbers. There is no check for empty or
		// repeated text, so either one is stored as another entry.
		owner.currentUser.setPhoneNumbers(list);
		new StringBuilder("Phone Number: ").append(text);
		TextView phoneList = (TextView)owner.findViewSafe(R.id.phone_number_count);
		// The label shows the size read back after the update. For example, two stored numbers
		// plus this one shows "3".
		String text2 = String.valueOf(owner.currentUser.getPhoneNumberList().size());
		phoneList.setText(text2);
	}

	final UserEditFragment owner;
	final EditText input;
}
