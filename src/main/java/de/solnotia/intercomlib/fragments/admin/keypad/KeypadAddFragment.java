/*
 * Screen for adding a new keypad code, built on the shared detail fragment with its own layout and
 * a fresh Keycode. Save clicks reach flushPending, which requires at least four characters before
 * it starts SaveKeycodeTask. That task calls superFlushPending to run the base flush.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.models.admin.Keycode;

public final class KeypadAddFragment extends KeypadDetailFragment {
	private Button saveButton;

	@Override
	public final void onShow() {
		super.onShow();
		this.showLoading(true);
	}

	@Override
	protected final boolean updateEndDateStyle() {
		boolean endDateActive = super.updateEndDateStyle();
		// The save button follows the end-date state that the base class computes; the field is
		// null until onCreateView has run.
		if (this.saveButton != null) {
			this.saveButton.setEnabled(endDateActive);
		}
		return endDateActive;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout must be set before the base onCreateView inflates it.
		setLayoutRes(R.layout.fragment_keypad_add);

		super.onCreateView(inflater, container, savedInstanceState);

		this.keycode = new Keycode();

		this.saveButton = (Button) findViewSafe(R.id.keypad_add_button);
		this.saveButton.setOnClickListener(new AddClickListener(this));
		// Under the primary brand the explicit save button is hidden.
		if (IntercomUtils.isPrimaryBrandNow()) {
			this.saveButton.setVisibility(View.GONE);
		}

		return this.view;
	}

	@Override
	public final void flushPending() {
		// Codes shorter than 4 characters are rejected with a toast that names the 4 to 8 range; 8
		// is the maximum the code input's length filter allows.
		if (this.codeInput.getText().length() >= 4) {
			new SaveKeycodeTask(this).execute(new Void[0]);
		} else {
			DialogUtils.showShortToast(getActivity(),
					String.format(
							getActivity().getString(R.string.keycode_length_error),
							new Object[] { "4", "8" }));
		}

	}

	// Runs the base class flush, used by the save task after a successful save.
	void superFlushPending() {
		super.flushPending();
	}

}
