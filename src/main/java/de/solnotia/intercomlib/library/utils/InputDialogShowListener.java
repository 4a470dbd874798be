package de.solnotia.intercomlib.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Prepares an input dialog once it is visible. It asks the keyboard to open for the first field
 * and replaces the positive button's click handling with a ValidatingClickListener. The button
 * exists only after show, and the replacement keeps the dialog open while input is missing or
 * invalid, instead of the default dismiss on click.
 */
final class InputDialogShowListener implements DialogInterface.OnShowListener
{
	final Context context;
	final EditText inputField;
	final EditText secondInputField;
	final InputDialogCallback callback;
	final String errorMessage;
	final String defaultErrorMessage;

	InputDialogShowListener(Context c, EditText t1, EditText t2, InputDialogCallback cb, String errMsg, String errMsgDefault)
	{
		this.context = c;
		this.inputField = t1;
		this.secondInputField = t2;
		this.callback = cb;
		this.errorMessage = errMsg;
		this.defaultErrorMessage = errMsgDefault;
	}

	@Override
	public final void onShow(DialogInterface dialog)
	{
		// getSystemService may return null. The keyboard step is then skipped, and the button is
		// still wired.
		InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.showSoftInput(this.inputField, InputMethodManager.SHOW_IMPLICIT);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ValidatingClickListener(this, dialog));
	}
}
