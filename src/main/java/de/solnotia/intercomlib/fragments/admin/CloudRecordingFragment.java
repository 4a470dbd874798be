/*
 * Admin screen showing how long cloud recording stays valid. onCreateView inflates the layout,
 * wires the two buttons to ConfirmClickListener and BrowseClickListener, and looks up the text
 * views. It then calls updateValidity, which reads the end date and validity from the intercom and
 * shows either the formatted date with its label or the not-set text.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.intercomlib.R;

import java.text.DateFormat;
import java.util.Date;

public final class CloudRecordingFragment extends AdminFragment {

    RelativeLayout container4;
    Button primaryButton;
    Button secondaryButton;
    TextView dateText;
    /**
     * Overwritten from the intercom on every updateValidity call, so a value given through
     * setValidUntil lasts only until then.
     */
    Date validUntil;
    TextView notSetText;
    private TextView validUntilLabel;

    public final void setValidUntil(final Date validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.cloud_recording_title);
    }

    public final void updateValidity() {
        // dateText is only assigned in onCreateView, so calls made before the view exists do
        // nothing.
        if (dateText != null) {
            validUntil = mainActivity.getIntercom().getCloudRecordingValidUntil();
            // The date is shown only when a date exists and the intercom also reports it as valid;
            // a date that is not valid falls into the not-set branch.
            if (validUntil != null && mainActivity.getIntercom().isCloudRecordingValid()) {
                validUntilLabel.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                notSetText.setVisibility(View.GONE);
                // Formatted with the device locale's long date style.
                dateText.setText(DateFormat.getDateInstance(DateFormat.LONG).format(validUntil.getTime()));
            } else {
                validUntilLabel.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                notSetText.setVisibility(View.VISIBLE);
                if (validUntil != null) {
                    new StringBuilder("getCloudrecordingValidUntil: ").append(DateFormat.getDateInstance(DateFormat.LONG).format(validUntil.getTime()));
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_cloud_recording);
        super.onCreateView(inflater, container, savedInstanceState);

        primaryButton = (Button) findViewSafe(R.id.cloud_recording_primary_button);
        primaryButton.setOnClickListener(new ConfirmClickListener(this));
        secondaryButton = (Button) findViewSafe(R.id.cloud_recording_secondary_button);
        dateText = (TextView) findViewSafe(R.id.cloud_recording_date);
        validUntilLabel = (TextView) findViewSafe(R.id.cloud_recording_valid_until_label);
        notSetText = (TextView) findViewSafe(R.id.cloud_recording_not_set);

        container4 = (RelativeLayout) findViewSafe(R.id.cloud_recording_container);

        secondaryButton.setOnClickListener(new BrowseClickListener(this));

        // Runs only after every view it touches has been looked up.
        updateValidity();
        return view;
    }
}
