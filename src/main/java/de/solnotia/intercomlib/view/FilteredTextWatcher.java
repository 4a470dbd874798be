/*
 * After each edit, runs the whole text through the pre-filters and then the post-filters, and
 * writes any changed result back into the field. A toast appears only when a post-filter changed
 * something and a message resource is set. When no filter changes the text, the optional Notifier
 * is told instead. So the listener hears only about text the filters accept.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import de.solnotia.intercomlib.library.utils.DialogUtils;

/**
 * Provide custom filters to text fields with messages
 */
public final class FilteredTextWatcher implements TextWatcher {

	private Context context;
	private InputFilter[] postFilters;
	private String tag = "FilteredTextWatcher";
	private Notifier listener;
	/**
	 * A value of -1 turns the toast off.
	 */
	private int messageResId;
	private InputFilter[] preFilters;
	
	public FilteredTextWatcher(final Context context, final InputFilter[] filters, final InputFilter[] preFilters, final int messageResId, final String tag, final Notifier onChange) {
		this.context = context;
		this.postFilters = filters;
		this.preFilters = preFilters;
		this.tag = tag;
		this.messageResId = messageResId;
		this.listener = onChange;
	}
	@Override
	public final void onTextChanged(CharSequence s, final int start, final int before, final int count) {
	}
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}
	@Override
	public final void afterTextChanged(final Editable s) {
		// Stays true only if every filter returns null, which for InputFilter means the input is
		// kept as is.
		boolean noChange = true;
		boolean shouldNotify = false;
		CharSequence sequence = s;
		for (InputFilter filter : preFilters) {
			// Each filter gets the full current sequence as its source and the whole field as the
			// range being replaced, so filters chain on each other's output.
			CharSequence result = filter.filter(sequence, 0, sequence.length(), s, 0, sequence.length());
			if (result != null) {
				noChange = false;
				sequence = result;
			}
		}
		for (InputFilter filter : postFilters) {
			CharSequence result = filter.filter(sequence, 0, sequence.length(), s, 0, sequence.length());
			if (result != null) {
				noChange = false;
				shouldNotify = true;
				sequence = result;
			}
		}
		if (!noChange) {
			// Replacing the Editable fires afterTextChanged again; if the filters accept the new
			// text, that second pass ends in the listener branch.
			s.replace(0, s.length(), sequence);
			if (shouldNotify && messageResId != -1) {
				DialogUtils.showShortToastRes(context, messageResId);
			}
		} else if (listener != null) {
			listener.notifyChanged();
		}
	}
}
