/*
 * Shared base screen for viewing and editing one keypad code and its schedule settings. Callers
 * inject the ActionSchedule, the Keycode and the display flags through the setters before the
 * screen is shown, and setKeycode clears the initialized flag so that onResume rebuilds the views.
 * initViews loads the doorbell rule for the code into the settings and binds the filtered inputs;
 * loadSettings then fills those inputs from the keycode. populateKeycode goes the other way,
 * copying the inputs back into a Keycode and the settings. Codes of one to three characters count
 * as short and are shown read-only with their own label and title.
 */
package de.solnotia.intercomlib.fragments.admin.keypad;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.admin.ScheduleFragment2;
import de.solnotia.intercomlib.library.app.ActionSchedule;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.UTF16FontHandler;
import de.solnotia.intercomlib.models.admin.Keycode;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

import java.util.List;

public class KeypadDetailFragment extends ScheduleFragment2 {
	protected ActionSchedule settings;
	protected Keycode keycode;
	protected Switch enabledSwitch2;
	protected EditText codeInput;
	protected boolean initialized;
	protected boolean showKeypadRow;
	protected EditText nameInput;
	protected List codes;
	protected RelativeLayout extraLayout;
	private TextView nameLabel;
	private TextView codeLabel;
	/**
	 * One watcher serves both the code and the name input; any text change in either sets
	 * confirm-on-leave.
	 */
	private TextWatcher watcher = new KeypadTextWatcher(this);

	/**
	 * True when there is no activity or intercom, when the intercom reports isAllowedLocal, or
	 * when it does not report isAllowedWan. The result chooses between loading the existing rule
	 * and building a relay rule, and it also picks the notify action and argument.
	 */
	private boolean isDeviceUnavailable() {
		return this.mainActivity == null
				|| this.mainActivity.getIntercom() == null
				|| this.mainActivity.getIntercom().isAllowedLocal()
				|| !this.mainActivity.getIntercom().isAllowedWan();
	}

	@Override
	protected final void initViews(View view) {
		// Set first so that onResume skips initViews until setKeycode clears the flag again.
		this.initialized = true;

		// When the device is unavailable, the stored doorbell rule for the code is loaded.
		// Otherwise the rule is loaded with relay and 1, and the notify and sip groups are
		// removed.
		if (isDeviceUnavailable()) {
			this.settings.loadRule("doorbell", this.keycode.getCode());
		} else {
			this.settings.load("doorbell", this.keycode.getCode(), "relay", "1");
			this.settings.removeGroup("notify");
			this.settings.removeGroup("sip");
		}

		this.codeLabel = (TextView) view.findViewById(R.id.keypad_code_label);
		this.codeInput = (EditText) view.findViewById(R.id.keypad_code_input);
		this.nameLabel = (TextView) view.findViewById(R.id.keypad_name_label);
		this.nameInput = (EditText) view.findViewById(R.id.keypad_name_input);
		this.enabledSwitch2 = (Switch) view.findViewById(R.id.keypad_switch);
		this.extraLayout = (RelativeLayout) view.findViewById(R.id.keypad_extra_layout);

		// The code field accepts only digits, at most 8 of them, and uses keycode_input_error for
		// rejected input.
		FilteredTextWatcher codeWatcher = new FilteredTextWatcher(
				getActivity(),
				new InputFilter[] { InputFilters.digitsOnlyFilter },
				new InputFilter[] { new InputFilter.LengthFilter(8) },
				R.string.keycode_input_error, "KeypadDetailFragment", null);
		this.codeInput.addTextChangedListener(codeWatcher);

		this.enabledSwitch2.setOnClickListener(new DetailClickListener(this));

		if (this.showKeypadRow) {
			this.extraLayout.setVisibility(View.VISIBLE);
		} else {
			this.extraLayout.setVisibility(View.GONE);
		}

		// Short codes get the short label and a disabled code field.
		if (isCodeShort()) {
			this.codeLabel.setText(getString(R.string.keycode_short_label));
			this.codeInput.setEnabled(false);
		} else {
			this.codeInput.setEnabled(true);
		}

		// Names may not contain surrogate characters and are limited to 16 characters.
		FilteredTextWatcher nameWatcher = new FilteredTextWatcher(
				getActivity(),
				new InputFilter[] { InputFilters.noSurrogateFilter },
				new InputFilter[] { new InputFilter.LengthFilter(16) },
				R.string.keycode_name_input_error, "KeypadDetailFragment", null);
		this.nameInput.addTextChangedListener(nameWatcher);

		super.initViews(view);
	}

	public final void setSettings(ActionSchedule settings) {
		this.settings = settings;
	}

	public final void setKeycode(Keycode keycode) {
		this.keycode = keycode;
		this.initialized = false;
	}

	public final void setShowKeypadRow(boolean keypadRow) {
		this.showKeypadRow = keypadRow;
	}

	@Override
	public final String getTitle() {
		return getString(isCodeShort() ? R.string.keycode_short_title : R.string.keycode_title);
	}

	/**
	 * Fills the given Keycode from the inputs after the base schedule settings are saved. An empty
	 * name falls back to a single space for short codes or to the code itself; for example, code
	 * 1234 with no name is named 1234. A typed name also sets hidden when its text is
	 * right-to-left. Last, the settings' doorbell input is set to the code.
	 */
	protected final void populateKeycode(Keycode input) {
		super.saveSettings();
		input.setCode(getTrimmedText(this.codeInput));

		if ("".equals(getTrimmedText(this.nameInput))) {
			if (isCodeShort()) {
				input.setName(" ");
			} else {
				input.setName(getTrimmedText(this.codeInput));
			}
		} else {
			input.setName(getTrimmedText(this.nameInput));
			boolean rtl = IntercomUtils.isRtlText(this.nameInput);
			input.setHidden(rtl);
		}
		input.setImportant(this.enabledSwitch2.isChecked());

		this.settings.setInput("doorbell", input.getCode());
	}

	public final void setCodes(List codes) {
		this.codes = codes;
	}

	@Override
	protected final void loadSettings() {
		super.loadSettings();
		// The watcher is detached while the fields are filled in code, so loading does not set
		// confirm-on-leave, and it is reattached at the end.
		this.codeInput.removeTextChangedListener(this.watcher);
		this.nameInput.removeTextChangedListener(this.watcher);

		// Short codes show their formatted code in the name label and hide the code input, which
		// keeps its place in the layout.
		if (isCodeShort()) {
			this.nameLabel.setVisibility(View.VISIBLE);
			this.codeInput.setVisibility(View.INVISIBLE);
			setTrimmedText(this.nameLabel, this.keycode.getFormattedCode());
		} else {
			this.nameLabel.setVisibility(View.GONE);
		}

		setTrimmedText(this.codeInput, this.keycode.getCode());
		String label = this.keycode.getLabel();
		// The font handler is initialised before applyFallback converts the stored label; a null
		// label clears the name field instead.
		UTF16FontHandler.init(getActivity());
		if (this.nameInput != null && label != null) {
			this.nameInput.setText(UTF16FontHandler.applyFallback(label));
		} else if (this.nameInput != null) {
			this.nameInput.setText(null);
		}
		this.enabledSwitch2.setChecked(this.keycode.isImportant());
		this.codeInput.addTextChangedListener(this.watcher);
		this.nameInput.addTextChangedListener(this.watcher);
	}

	@Override
	protected final void updateViews() {
		super.updateViews();
		if (this.showKeypadRow) {
			this.extraLayout.setVisibility(View.VISIBLE);
		}
		this.enabledSwitch2.requestFocus();
	}

	@Override
	protected final String getExtraValue() {
		return this.keycode.getCode();
	}

	@Override
	protected final String getNotifyAction() {
		// Gives notify when isDeviceUnavailable is true and relay otherwise, matching the rule
		// that initViews loaded.
		String action = "relay";
		if (isDeviceUnavailable()) {
			action = "notify";
		}
		return action;
	}

	@Override
	protected final String getNotifyArg() {
		// Pairs with getNotifyAction: 1 goes with relay, and an empty argument goes with notify.
		String arg = "1";
		if (isDeviceUnavailable()) {
			arg = "";
		}
		return arg;
	}

	/**
	 * True only for a non-null code of length 1 to 3, so 123 is short while 1234, an empty code
	 * and null are not.
	 */
	protected final boolean isCodeShort() {
		return this.keycode != null && this.keycode.getCode() != null
				&& this.keycode.getCode().length() > 0
				&& this.keycode.getCode().length() < 4;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container,
				savedInstanceState);
		return this.view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the views when a new keycode has been set since the last initViews.
		if (!this.initialized) {
			this.initViews(this.view);
		}
	}
}
