/*
 * Forwards a click on the add screen's save button to the fragment's flushPending, which checks
 * and saves the code.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.view.View;

final class AddClickListener implements View.OnClickListener {
	final KeypadAddFragment fragment;

	AddClickListener(KeypadAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		this.fragment.flushPending();
	}
}
