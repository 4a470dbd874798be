package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;

/**
 * Contract for an input dialog: validate decides whether it may close, onConfirm receives accepted
 * input, and onCancel receives the cancelled dialog.
 */
public abstract interface InputDialogCallback
{
	void onCancel(DialogInterface dialog);

	void onConfirm(String payload1, String payload2);

	boolean validate(String payload1, String payload2);
}
