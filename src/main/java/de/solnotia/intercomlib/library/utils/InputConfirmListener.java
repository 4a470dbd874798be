package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog button listener that reads the input field's text when pressed and hands it to the
 * callback's onConfirm, with no validation step.
 */
final class InputConfirmListener implements DialogInterface.OnClickListener
{
	final InputDialogCallback callback;

	final EditText input;

	InputConfirmListener(EditText editText, InputDialogCallback inputDialogCallback)
	{
		this.input = editText;
		this.callback = inputDialogCallback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The text is read at click time, not at construction, so it reflects what the user typed.
		String ipInput = this.input.getText().toString();
		String pwdInput = this.input.getText().toString();
		this.callback.onConfirm(ipInput, pwdInput);
	}
}
