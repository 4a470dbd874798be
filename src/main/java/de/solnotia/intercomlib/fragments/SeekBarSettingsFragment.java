/*
 * Admin settings screen with a sensitivity seek bar and a brightness mode selector, both reading
 * from and writing to the Preferences given by setSettings. setSettings and setHost must be called
 * before the fragment resumes, since onResume reads the settings and the listeners mark the host
 * for confirmation on leave. Views are found and bound again on each resume; the seek bar is
 * handled by SeekBarChangeListener, and brightness changes go through a ChannelInfo to its
 * observers.
 */
package de.solnotia.intercomlib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.SettingUtils;
import de.solnotia.intercomlib.models.Defaults;
import de.solnotia.intercomlib.models.Preferences;
import de.solnotia.intercomlib.models.status.ChannelInfo;

public final class SeekBarSettingsFragment extends AdminFragment {
    Preferences settings;
    DeviceConfigFragment host;
    TextView summaryView;
    TextView valueView;
    LinearLayout detailsLayout;
    private SeekBar seekBar;
    private RelativeLayout headerLayout;

    public final void setHost(DeviceConfigFragment hostFrame) {
        host = hostFrame;
    }

    public final void setSettings(Preferences configuredSettings) {
        settings = configuredSettings;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.aw);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        setLayoutRes(R.layout.H);
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        headerLayout = (RelativeLayout) findViewSafe(R.id.cL);
        valueView = (TextView) headerLayout.findViewById(R.id.aH);
        seekBar = (SeekBar) findViewSafe(R.id.aF);
        summaryView = (TextView) findViewSafe(R.id.aG);
        detailsLayout = (LinearLayout) findViewSafe(R.id.aE);
        summaryView.setText(getString(R.string
                .av, String.valueOf(settings.getSensitivity())));
        // Positions 0 to 9 stand for sensitivities 10 to 100.
        seekBar.setMax(9);
        // Inverse of the listener's (progress + 1) * 10: sensitivity 50 gives (50 - 1) / 10 = 4,
        // which maps back to 50; other values move up to the next step, e.g. 55 gives position 5,
        // which stands for 60.
        seekBar.setProgress((settings.getSensitivity() - 1) / 10);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        // The details section is enabled only while brightness differs from
        // Defaults.DEFAULT_VALUE.
        boolean brightnessEnabled = settings.getBrightness() != Defaults.DEFAULT_VALUE;
        DialogUtils.setViewGroupEnabled(detailsLayout, brightnessEnabled);
        // Describes the brightness choice with option labels, current index and label; the
        // settings' brightness value object and a TextObserver are registered as its observers.
        ChannelInfo brightnessChannel = new ChannelInfo();
        brightnessChannel.setName(getString(R.string.au));
        brightnessChannel.setOptions(SettingUtils.getModeLabels(context));
        brightnessChannel.setNumber(SettingUtils.toModeIndex(settings.getBrightness()));
        brightnessChannel.setLabel(SettingUtils.getModeLabel(context, settings.getBrightness()));
        brightnessChannel.addObserver(settings.getBrightnessValue());
        brightnessChannel.addObserver(new TextObserver(this));
        valueView.setText(brightnessChannel.getLabel());
        // The dialog binding needs the activity's fragment manager, so it is skipped when the
        // fragment is detached.
        if (getActivity() != null) {
            DialogUtils.bindFragmentDialog(headerLayout, brightnessChannel, getActivity().getFragmentManager());
        }
    }
}
