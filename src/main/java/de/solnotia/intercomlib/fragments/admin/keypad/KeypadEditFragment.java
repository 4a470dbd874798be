/*
 * Screen for editing an existing keypad code, sharing the detail fragment's fields and adding save
 * and delete buttons. When the view is created it takes a separate copy of the code as
 * editedKeycode, and the delete flow passes that copy to DeleteKeycodeTask together with
 * keycodeList and deviceList. Saving goes through flushPending, which starts ActivateKeycodeTask.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.Keycode;

import java.util.List;

public final class KeypadEditFragment extends KeypadDetailFragment {

	List keycodeList;
	Keycode editedKeycode;
	List deviceList;
	private Button saveButton;
	private Button deleteButton;

	// True if the candidate is the original code or no device uses it as doorbell value.
	static boolean isCodeAvailable(KeypadEditFragment fragment, Keycode original, Keycode candidate) {
		// A candidate equal to the original is available without any check. Otherwise the loop
		// compares the candidate with every device's doorbell value and does not stop at the first
		// match; for example, 1234 is unavailable if any device has doorbell value 1234.
		boolean equals = candidate.equals(original);
		boolean available = true;
		if (!equals) {
			for (Intercom device : (List<Intercom>) fragment.deviceList) {
				if (candidate.equals(new Keycode(device.getDoorbellValue()))) {
					available = false;
				}
			}
		}
		return available;
	}

	/**
	 * Scans the devices and returns true at the first whose doorbell value, wrapped in a Keycode,
	 * equals the given code; an empty device list gives false.
	 */
	static boolean isKeycodeInUse(Keycode keycode, List devices, List keycodes, ActionSchedule settings) {
		Keycode.copyList(keycodes);
		for (Intercom device : (List<Intercom>) devices) {
			if (keycode.equals(new Keycode(device.getDoorbellValue()))) {
				return true;
			}
		}
		return false;
	}

	public final void setKeycodeList(List keycodes) {
		this.keycodeList = keycodes;
	}

	@Override
	public final void onShow() {
		super.onShow();
		this.showLoading(true);
	}

	public final void setDeviceList(List devices) {
		this.deviceList = devices;
	}

	@Override
	protected final boolean updateEndDateStyle() {
		boolean endDateActive = super.updateEndDateStyle();
		if (this.saveButton != null) {
			this.saveButton.setEnabled(endDateActive);
		}
		return endDateActive;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setLayoutRes(R.layout.fragment_keypad_edit);

		super.onCreateView(inflater, container, savedInstanceState);

		// setKeycode must have been called before this point. The code is wrapped in a new
		// Keycode, so later changes to the keycode object leave the value used for deletion as it
		// was.
		this.editedKeycode = new Keycode(this.keycode.getCode());

		this.deleteButton = (Button) findViewSafe(R.id.keypad_delete_button);
		this.saveButton = (Button) findViewSafe(R.id.keypad_save_button);
		this.saveButton.setOnClickListener(new EditSaveClickListener(this));

		if (IntercomUtils.isPrimaryBrandNow()) {
			this.saveButton.setVisibility(View.GONE);
		}

		// The delete button is visible and wired only when the code is not short; short codes
		// cannot be deleted from this screen.
		if (!isCodeShort()) {
			this.deleteButton.setVisibility(View.VISIBLE);
			this.deleteButton.setOnClickListener(new DeleteClickListener(this));
		} else {
			this.deleteButton.setVisibility(View.GONE);
		}

		return this.view;
	}

	@Override
	public final void flushPending() {
		new ActivateKeycodeTask(this, (byte) 0).execute(new Void[0]);
	}

	// Runs the base class flush, used by the save task after a successful save.
	void superFlushPending() {
		super.flushPending();
	}

}
