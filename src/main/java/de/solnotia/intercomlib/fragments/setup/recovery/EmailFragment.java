/*
 * Last recovery step: asks for or confirms the e-mail address the reset is sent to. RegisterTask
 * sets the device, name and e-mail returned by the server before showing this screen. When no
 * e-mail came back, an input appears whose text is filtered and copied into email by
 * EmailTextWatcher; otherwise the known address appears in the title. SubmitClickListener checks
 * the address and starts SubmitTask, which reads the device, email and name from this fragment.
 */
package de.solnotia.intercomlib.fragments.setup.recovery;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.library.filters.InputFilters;
import de.solnotia.intercomlib.models.DeviceItem;
import de.solnotia.intercomlib.view.FilteredTextWatcher;

public final class EmailFragment extends BaseFragment2 {
    /**
     * The address the reset uses; null means the server returned none and the user has to type
     * one.
     */
    String email;
    String name;
    DeviceItem device;
    EditText emailInput;
    private Button submitButton;
    private TextView titleView;
    private RelativeLayout emptyLayout;

    public final void setDevice(DeviceItem deviceItem) {
        this.device = deviceItem;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_recovery_email);
        super.onCreateView(inflater, container, savedInstanceState);
        this.titleView = (TextView) findViewSafe(R.id.email_title);
        this.emailInput = (EditText) findViewSafe(R.id.email_input);
        this.emptyLayout = (RelativeLayout) findViewSafe(R.id.email_input_layout);
        // The input layout is made visible only in this branch.
        if (this.email == null) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.titleView.setText(R.string.recovery_email_prompt);
            // This watcher applies the e-mail character filter and a 300-character length limit
            // and uses the invalid-email message. Its last two arguments are an empty string and
            // null.
            this.emailInput.addTextChangedListener(new FilteredTextWatcher(getActivity(),
                    new InputFilter[]{InputFilters.emailFilter},
                    new InputFilter[]{new InputFilter.LengthFilter(300)}, R.string.invalid_email, "", null));
            // Keeps email in step with every edit of the input.
            this.emailInput.addTextChangedListener(new EmailTextWatcher(this));
        } else {
            // The known address fills the title's format placeholder.
            this.titleView.setText(getString(R.string.recovery_email_info, this.email));
        }
        this.submitButton = (Button) findViewSafe(R.id.email_submit_button);
        this.submitButton.setOnClickListener(new SubmitClickListener(this));
        return this.view;
    }
}
