/*
 * Runs the network diagnostics screen: the start button asks for confirmation, then either runs
 * only the final speed test or first tests intercom devices. The device path is a callback chain:
 * startDeviceTests runs a download test on the first device, testDevice starts upload and
 * monitoring tests per device, and DeviceSpeedCallback advances the index until startSpeedTest
 * receives the map of comma-separated results. Both speed-test starters run a FeedbackEmailTask on
 * the thread pool, and onDestroyView cancels the last one.
 */
package de.solnotia.intercomlib.activities;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.fragments.BaseFragment2;
import de.solnotia.intercomlib.fragments.settings.InputDialogFragment;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.app.SpeedTestRunner;
import de.solnotia.intercomlib.library.network.IntercomRegistry;
import de.solnotia.intercomlib.library.utils.CpuInfo;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.logging.StringHelper;

@SuppressLint("NewApi")
public final class NetworkDiagnosticsFragment extends BaseFragment2
{
    private TextView deviceInfoText;

    /**
     * True from startDeviceTests until startSpeedTest; onCreateView uses it to show the progress
     * dialog again on a recreated view.
     */
    boolean resultPending = false;

    /**
     * The most recently started FeedbackEmailTask; each start replaces it.
     */
    FeedbackEmailTask speedTask = null;

    /**
     * Package-visible so LongClickShowButtonListener can make it visible.
     */
    Button retryButton;

    private ImageView logoImage;

    /**
     * Collects device, system and settings information to be appended to the test results.
     */
    String buildDebugInfo(final List discoveredDevices, final List addedDevices)
    {
        // Starts with blank lines, then one labelled line per value; device lists are joined with
        // commas.
        final StringBuilder builder = new StringBuilder().append("\n\n\n\n").append("Device Type: Android")
                .append("\nDevice Version: " + IntercomUtils.getDeviceModel())
                .append("\n" + IntercomUtils.getDeviceDescription(this.getAppContext()))
                .append("\nOS Version: " + IntercomUtils.getAndroidVersionString())
                .append("\nDevice cores: " + CpuInfo.countCpuCores())
                .append("\nDevice clock frequency: " + CpuInfo.readMaxFrequency())
                .append("\nDevices discovered: " + StringHelper.joinWithComma(discoveredDevices))
                .append("\nDevice added: " + StringHelper.joinWithComma(addedDevices));
        // The shortening below needs at least six characters; the default "No Token" (8
        // characters) yields "No Tok... Token".
        final String token = this.context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE)
                .getString("dm_registration", "No Token");
        // only the beginning and the end of the push token are included
        final String shortToken = token.substring(0, 6) + "..." + token.substring(token.length() - 6, token.length());
        builder.append("\nPush-Token: " + shortToken);
        // The LAN-only flag is read from the preferences file named after the application package,
        // defaulting to off.
        final SharedPreferences preferences = this.context.getSharedPreferences(this.getActivity().getApplication()
                .getPackageName(), Context.MODE_PRIVATE);
        return builder.append("\nLAN-Only-Mode: " + (preferences.getBoolean("lanonly", false) ? "on" : "off"))
                .toString();
    }

    /**
     * Runs the upload tests for the device at the given index of the list.
     */
    void testDevice(final List<Intercom> devices, final Map<Intercom, String> results, final long serverSpeed,
                    final int index)
    {
        final Intercom device = devices.get(index);
        // Seeds the device entry with the server speed, so 1500 becomes "1500" and each later
        // callback appends ",value".
        results.put(device, String.valueOf(serverSpeed));
        // A new runner per device; the upload callback reuses it for the following ping test.
        final SpeedTestRunner speedTest = new SpeedTestRunner(device, this.getActivity());
        // The monitoring callback, not the upload callback, moves the chain to the next device or
        // to the final test.
        speedTest.startMonitoring(new DeviceSpeedCallback(this, device, results, index, devices, serverSpeed));
        speedTest.startUploadTest(new AppDeviceSpeedCallback(this, device, results, speedTest));
    }

    void startTest(final boolean includeDevices)
    {
        if (includeDevices) {
            // No devices shows an alert and stops; one device goes straight to the upload
            // confirmation; more open a selection fragment whose ListResultCallback continues with
            // the chosen subset.
            final List<Intercom> devices = IntercomRegistry.getInstance().getSortedIntercoms();
            if (devices.size() == 0) {
                final AlertDialog alert = new AlertDialog.Builder(this.getActivity()).setPositiveButton(
                        R.string.dismiss_button, null).create();
                alert.setMessage(ResourceStrings.getResourceString(R.string.no_devices_message));
                alert.show();
            }
            else if (devices.size() == 1) {
                this.showDeviceSelectionDialog(devices);
            }
            else {
                InputDialogFragment dialogFragment = new InputDialogFragment();
                dialogFragment.setMessage(this.getString(R.string.select_devices_message));
                dialogFragment.setTitle(this.getString(R.string.diagnostics_title));
                dialogFragment.setDeviceListCallback(new ListResultCallback(this));
                this.pushFragment(dialogFragment);
            }
        }
        else {
            // Without device tests the progress dialog is shown and the final test starts with no
            // results map.
            DialogHelper.showProgressDialog(
                    this.context, ResourceStrings.getResourceString(R.string.test_progress_message), false);

            this.startSpeedTest(null);
        }
    }

    void showDeviceSelectionDialog(final List<Intercom> devices)
    {
        // The message shows one more than the list size, so two devices give 3.
        final int numDevices = devices.size() + 1;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Not cancelable: the user must choose upload, which runs device tests, or continue, which
        // does not.
        builder.setTitle(this.getString(R.string.diagnostics_title))
                .setMessage(this.getString(R.string.device_count_message, String.valueOf(numDevices)))
                .setCancelable(false)
                .setPositiveButton(this.getString(R.string.positive_button), new UploadDialogClickListener(this, devices))
                .setNegativeButton(this.getString(R.string.negative_button), new ContinueDialogClickListener(this, devices));

        final AlertDialog alert = builder.create();
        alert.show();
    }

    void startDeviceTests(final List<Intercom> devices)
    {
        // Set before any callback can run, so a view recreated meanwhile shows the progress
        // dialog.
        this.resultPending = true;

        DialogHelper.showProgressDialog(
                this.context, ResourceStrings.getResourceString(R.string.test_running_message), false);

        final Map<Intercom, String> results = new HashMap<Intercom, String>();

        // With an empty list nothing starts; otherwise SpeedTestCallback receives the download
        // speed and calls testDevice at index 0.
        if (devices.size() > 0) {
            final Intercom device = devices.get(0);
            new SpeedTestRunner(device, this.getActivity()).startDownloadTest(
                    new SpeedTestCallback(this, devices, results));
        }
    }

    String[] getFeedbackRecipients()
    {
        // The first recipient depends on the brand checks, primary first, then reseller, otherwise
        // a fallback; the second entry is always empty.
        return new String[] { IntercomUtils.isPrimaryBrand(this.getResources()) ? "support@brand-one.example"
                : IntercomUtils.isResellerBrand(this.getResources()) ? "support@brand-two.example"
                : "support@brand-three.example", "" };
    }

    String getFeedbackSubject()
    {
        return this.getResources().getString(R.string.app_name) + " App Feedback";
    }

    public final void showConfirmDialog()
    {
        // Not cancelable; the positive button includes device tests, the negative runs only the
        // speed test.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.getString(R.string.diagnostics_title))
                .setMessage(this.getString(R.string.start_test_message))
                .setCancelable(false)
                .setPositiveButton(this.getString(R.string.positive_button), new ConfirmDialogClickListener2(this))
                .setNegativeButton(this.getString(R.string.negative_button), new SkipDialogClickListener(this));

        final AlertDialog alert = builder.create();
        alert.show();
    }

    public final void startSpeedTest(final Map<Intercom, String> results)
    {
        this.resultPending = false;

        // Passes false where startLocalSpeedTest passes true; results is null when no devices were
        // tested.
        this.speedTask = new FeedbackEmailTask(this, false, results);
        // The thread pool executor lets the task run alongside other AsyncTasks instead of queuing
        // on the serial default.
        this.speedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void startLocalSpeedTest()
    {
        // Unlike startSpeedTest it leaves resultPending untouched and never passes results.
        this.speedTask = new FeedbackEmailTask(this, true, null);
        this.speedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout must be set before the base class inflates the view.
        this.setLayoutRes(R.layout.network_diagnostics_fragment);

        super.onCreateView(inflater, container, savedInstanceState);

        this.deviceInfoText = (TextView) this.findViewSafe(R.id.diagnostics_device_info);
        this.deviceInfoText.setText(IntercomUtils.getDeviceDescription(this.getAppContext()));

        this.retryButton = (Button) this.findViewSafe(R.id.diagnostics_retry_button);
        this.logoImage = (ImageView) this.findViewSafe(R.id.diagnostics_logo);
        // Made long-clickable so a long press can reveal the retry button.
        this.logoImage.setLongClickable(true);
        this.logoImage.setClickable(true);
        this.logoImage.setOnLongClickListener(new LongClickShowButtonListener(this));
        this.findViewSafe(R.id.diagnostics_start_button).setOnClickListener(new StartTestClickListener(this));
        this.findViewSafe(R.id.diagnostics_retry_button).setOnClickListener(new RetryClickListener3(this));

        if (this.resultPending) {
            DialogHelper.showProgressDialog(this.context,
                    ResourceStrings.getResourceString(R.string.test_running_message), false);
        }

        return this.view;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        // Only the last started task is cancelled, with interruption allowed.
        if (this.speedTask != null) {
            this.speedTask.cancel(true);
        }
    }
}
