/*
 * Holds a text and a click listener until onCreateView, where the base class inflates the layout
 * and both values are applied to the input field and the done button.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.solnotia.intercomlib.R;

/**
 * One text in an input field. setText and setCallback must run before the view is created; the
 * callback gets the click of the done button.
 */
public final class TextInputFragment extends AdminFragment {
    String text;
    View.OnClickListener callback;

    public final void setText(String text) {
        this.text = text;
    }

    public final void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be set before the base class inflates it, because findViewSafe and
        // this.view depend on that inflation.
        this.setLayoutRes(R.layout.text_input);
        super.onCreateView(inflater, container, savedInstanceState);
        ((EditText) this.findViewSafe(R.id.textInput)).setText(this.text);
        this.findViewSafe(R.id.textInputDone).setOnClickListener(this.callback);
        return this.view;
    }
}
