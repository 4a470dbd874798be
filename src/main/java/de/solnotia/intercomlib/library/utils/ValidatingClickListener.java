/*
 * Positive-button handler installed by InputDialogShowListener. It reads both fields, rejects
 * empty input with a toast, and asks the callback to validate. Only when validation passes does it
 * dismiss the dialog and call onConfirm; on failure the dialog stays open for correction.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;
import android.view.View;

import de.solnotia.intercomlib.R;

final class ValidatingClickListener implements View.OnClickListener
{
	final InputDialogShowListener parent;

	final DialogInterface dialog;

	ValidatingClickListener(InputDialogShowListener parent, DialogInterface dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		String ipInput = this.parent.inputField.getText().toString();
		String pwdInput = this.parent.secondInputField.getText().toString();

		// Both fields must be non-empty before validate is consulted.
		if ((ipInput.length() == 0) || (pwdInput.length() == 0))
		{
			DialogUtils.showShortToastRes(this.parent.context, R.string.input_missing);
			return;
		}
		boolean valid = this.parent.callback.validate(ipInput, pwdInput);
		if (!valid)
		{
			// Falls back to the default message when no specific error message was given.
			DialogUtils.showShortToast(this.parent.context, this.parent.errorMessage != null ? this.parent.errorMessage : this.parent.defaultErrorMessage);
			// don't close
			return;
		}

		// Dismiss runs before onConfirm, so the callback sees a closed dialog.
		this.dialog.dismiss();
		this.parent.callback.onConfirm(ipInput, pwdInput);
	}
}
