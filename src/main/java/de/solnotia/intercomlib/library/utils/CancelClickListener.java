/*
 * Dialog button listener that passes a click to the callback's onCancel along with the dialog,
 * ignoring which button fired.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	final InputDialogCallback callback;

	CancelClickListener(InputDialogCallback cb)
	{
		this.callback = cb;
	}

	@Override
	public final void onClick(DialogInterface dialog, int paramInt)
	{
		this.callback.onCancel(dialog);
	}
}
