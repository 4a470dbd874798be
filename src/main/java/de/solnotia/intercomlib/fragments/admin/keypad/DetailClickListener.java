/*
 * Sets confirm-on-leave on the detail fragment whenever the enabled switch is clicked, marking the
 * screen as edited.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
	final KeypadDetailFragment fragment;

	DetailClickListener(KeypadDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		this.fragment.setConfirmOnLeave(true);
	}
}
