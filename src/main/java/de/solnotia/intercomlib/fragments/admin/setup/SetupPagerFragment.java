/*
 * Runs a step-by-step setup wizard in a non-swipeable pager, showing one web page per KeypadEntry.
 * The caller sets items, device, activity, manufacturer and model before onCreateView, which
 * builds one WebPageFragment per entry and the adapter over them. The next button first makes the
 * user scroll through any page that does not fit. It then starts a SubmitTask for entries with a
 * payload, asks for a photo, or calls advance. advance moves one page on, or on the last page
 * starts SaveSettingsTask. In manual entry mode, advance backs out of the setup screens instead.
 * Leaving asks for confirmation unless skipConfirm is set.
 */
package de.solnotia.intercomlib.fragments.admin.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.activities.IntercomActivity;
import de.solnotia.intercomlib.activities.MainContainerActivity;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.fragments.admin.AdminFragment;
import de.solnotia.intercomlib.library.utils.DialogUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.VoidCallback;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.KeypadEntry;
import de.solnotia.intercomlib.models.admin.ModelEntry;
import de.solnotia.intercomlib.models.admin.ModelGroup;
import de.solnotia.intercomlib.tasks.SaveSettingsTask;
import de.solnotia.intercomlib.view.NonSwipeableViewPager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SetupPagerFragment extends AdminFragment {

    // ////////////////////////////////////////////////////////////////////////
    //
    // members
    //
    // ////////////////////////////////////////////////////////////////////////

    NonSwipeableViewPager pager;
    private Button backButton = null;
    private Button nextButton = null;
    private SetupPagerAdapter pagerAdapter;
    /**
     * One entry per page, where the array index equals the pager position. bindRetryClick and the
     * next button both index it with the current item.
     */
    KeypadEntry[] items;
    Intercom device;
    ModelGroup manufacturer;
    ModelEntry model;
    /**
     * Untyped list of WebPageFragments, built only while it is null. A re-created view therefore
     * reuses the same page fragments.
     */
    List pages;
    /**
     * Set only by setItems to items.length. SetupPagerAdapter.getCount returns it directly.
     */
    int pageCount;
    /**
     * Kept after execution so onShow can re-show the progress dialog while the task is still
     * running.
     */
    SubmitTask submitTask;
    /**
     * Written just before the camera is launched, by StoragePermissionDialogListener or
     * onRequestPermissionsResult. Read by onActivityResult to add the picture to the gallery.
     */
    File photoFile;
    private CirclePageIndicator pageIndicator;
    /**
     * When true, the next button shows the manual-entry label, submit requests are skipped, and
     * advance backs out of the setup screens.
     */
    boolean manualEntry = false;

    // ////////////////////////////////////////////////////////////////////////
    //
    // GETTERS / SETTERS / HELPERS
    //
    // ////////////////////////////////////////////////////////////////////////

    void advance(int sender) {

        // sender is the index of the page that triggered the step. It is compared with pageCount -
        // 1 to detect the last page.
        if (manualEntry) {

            // go back once per setup page, one page less
            // when the manufacturer is not listed

            int pages = 4;

            // The not-listed path opens this pager straight from the manufacturer list, so there
            // is one fewer screen to back out of.
            if ("notlistedmanufacturer".equals(manufacturer.getId2()))
                pages = 3;

            if (mainActivity instanceof DeviceConfigFragment) {

                // recursive back navigation

                for (int i = 0; i < pages; i++) {
                    // Set before every reset so that onItemAction returns true and no leave dialog
                    // appears during the loop.
                    skipConfirm = true;
                    mainActivity.resetContainer();
                }
            }

        } else {

            // With 3 pages, sender 2 saves the settings, while sender 0 or 1 moves the pager on by
            // one page.
            if (sender == pageCount - 1) {

                // Set before saving so any navigation away after submitting is not stopped by the
                // confirm dialog.
                skipConfirm = true;

                // submit settings with a thread-pool executor
                SaveSettingsTask task = new SaveSettingsTask();
                task.setDevice(device);
                task.setContext(getContext());
                task.setActivity(mainActivity);
                task.setPanelSettings(manufacturer);
                task.setDoorSettings(model);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // The pager cannot be swiped, so these buttons are the only way to change pages.
                // The label is refreshed to match the new position.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                updateButtonText();
            }
        }

        // Rebound after every step so the loading view's click handler captures the page that is
        // now current.
        bindRetryClick();
    }

    /**
     * Must be called after every page change. The last page gets its own label, based on
     * pageCount.
     */
    final void updateButtonText() {
        if (manualEntry) {
            nextButton.setText(R.string.manual_entry_button);
        } else if (pager.getCurrentItem() == pageCount - 1) {
            nextButton.setText(R.string.last_page_button);
        } else {
            nextButton.setText(R.string.next_page_button);
        }
    }

    @Override
    protected final void bindRetryClick() {
        try {
            // Captured as a final local so the click listener advances from this page even if the
            // pager moves later.
            final int currentItem = pager.getCurrentItem();
            final KeypadEntry entry = items[currentItem];

            showLoading(entry.isExtendedMode());

            // special binding for extended or simple dialog mode

            if (entry.isExtendedMode()) {
                if (loadingView != null) {
                    setTitleText(getString(R.string.loading_title));
                    // In extended mode, tapping the loading view acts like finishing the page that
                    // was current when the handler was bound.
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetupPagerFragment.this.advance(currentItem);
                        }
                    });
                }
            } else {
                // Simple mode keeps the base class's retry behaviour.
                super.bindRetryClick();
            }
        } catch (Exception ex) {
            // Any failure while binding is printed, and the page keeps its previous binding.
            ex.printStackTrace();
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    //
    // GETTERS / SETTERS
    //
    // ////////////////////////////////////////////////////////////////////////

    public final void setActivity(final IntercomActivity activity) {
        this.mainActivity = activity;
    }

    public final void setManufacturer(final ModelGroup manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final void setModel(final ModelEntry model) {
        this.model = model;
    }

    public final void setDevice(final Intercom device) {
        this.device = device;
    }

    public final void setItems(final KeypadEntry[] items) {
        this.items = items;
        // The page count is derived here, so items must be non-null and set before the view and
        // adapter are created.
        pageCount = items.length;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.setup_title);
    }

    @Override
    public final boolean onItemAction(final int position) {

        // A negative position keeps the earlier pendingPosition, so it does not overwrite a
        // toolbar target already stored.
        if (position >= 0) {
            pendingPosition = position;
        }

        // add confirmation

        if (skipConfirm) {
            // Returning true lets the caller go ahead at once without a prompt.
            return true;
        }

        // show confirm dialog

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getString(R.string.setup_title))
                .setMessage(getString(R.string.leave_setup_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialog_positive),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {

                                // leave without asking again

                                skipConfirm = true;
                                // Turns off the base class's leave confirmation as well, so the
                                // action carried out next is not asked about again.
                                setConfirmOnLeave(false);

                                // A stored position switches the toolbar to that target.
                                // Otherwise, the whole container is reset.
                                if (pendingPosition >= 0) {
                                    setToolbarMode(pendingPosition);
                                } else {
                                    resetContainer();
                                }
                            }
                        }
                ).setNegativeButton(
                        getString(R.string.dialog_negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {

                                // stay on this page

                                skipConfirm = false;
                                // With -1 pending, a later call with a negative position asks
                                // again and resets the container when confirmed.
                                pendingPosition = -1;
                            }
                        }
                );

        final AlertDialog alert = builder.create();
        alert.show();

        // false tells the caller not to act now. The dialog's positive button carries out the
        // action instead.
        return false;
    }

    @Override
    public final void onShow() {

        super.onShow();

        // show the progress dialog again while the submit task is running

        if (submitTask != null
                && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Posted to the view so the progress dialog is shown after the fragment is back on
            // screen, using the running task's own message.
            view.post(new Runnable() {
                @Override
                public void run() {
                    final FragmentActivity activity = getActivity();
                    DialogHelper.showProgressDialog(
                            activity, submitTask.getProgressMessage(), false);
                }
            });
        }
    }

    @Override
    public final void onActivityResult(
            final int requestCode,
            final int resultCode,
            Intent data) {

        // Marked before the result is checked, so both the failure path and the success path
        // record the return from the camera.
        MainContainerActivity.markReturningFromSubActivity();

        // Request code 1 matches the startActivityForResult calls in both camera launchers. A
        // cancelled or failed capture shows a toast and stays on the current page.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            DialogUtils
                    .showShortToastRes(context, R.string.photo_error);
            return;
        }

        // add the photo to the gallery
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the saved file into the media gallery on a background thread. Any
                    // error is reported on the UI thread through ShowErrorRunnable.
                    MediaStore.Images.Media.insertImage(
                            getActivity().getContentResolver(),
                            photoFile.getAbsolutePath(),
                            photoFile.getName(),
                            photoFile.getName());
                } catch (final OutOfMemoryError e1) {
                    // show the error on the UI thread
                    try {
                        // The fragment may have been detached by the time the thread fails, so the
                        // toast is posted only while an activity is attached.
                        if (getActivity() != null)
                            getActivity()
                                    .runOnUiThread(new ShowErrorRunnable(SetupPagerFragment.this));
                    } catch (Exception ignored) {}
                    e1.printStackTrace();
                } catch (final Exception e1) {
                    // show the error on the UI thread
                    try {
                        if (getActivity() != null)
                            getActivity()
                                    .runOnUiThread(new ShowErrorRunnable(SetupPagerFragment.this));
                    } catch (Exception ignored) {}
                    e1.printStackTrace();
                }
            }
        }).start();

        // The wizard advances straight away, without waiting for the gallery insert to finish.
        advance(pager.getCurrentItem());
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // SET CONTENT

        setLayoutRes(R.layout.fragment_setup_pager);
        view = super.onCreateView(inflater, container, savedInstanceState);

        // INIT VIEWPAGER

        pager = (NonSwipeableViewPager)
                findViewSafe(R.id.setup_pager);

        // Both buttons are looked up here and used by updateButtonText and the click handlers, so
        // onCreateView must run before those.
        backButton = (Button)
                findViewSafe(R.id.setup_back_button);

        nextButton = (Button)
                findViewSafe(R.id.setup_next_button);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // On the first page, back leaves the setup screen. On any other page, it moves
                // back one page.
                if (pager.getCurrentItem() == 0) {
                    resetContainer();
                } else {

                    try {
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                        updateButtonText();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Read once so the page check, the entry lookup and the task all refer to the same
                // page.
                final int currentItem = pager.getCurrentItem();

                // check if the current page contains
                // web content cut off by the fixed height
                // prompt a scroll action first

                final WebPageFragment webPage =
                        (WebPageFragment) pages.get(currentItem);

                // The first tap on a page taller than the view only scrolls it. scrollToBottom
                // marks the page as seen, so a second tap continues. The cast holds because
                // onCreateView puts only WebPageFragments in pages.
                if (!webPage.checkFitsScreen()) {
                    webPage.scrollToBottom();
                    return;
                }

                // Indexed with the same position as the page, relying on items and pages being in
                // the same order.
                final KeypadEntry entry = items[currentItem];

                // submit the entry's request unless
                // in manual entry mode

                if (entry.hasRequest()
                        && entry.getPayload() != null
                        && !manualEntry) {

                    // The task gets the page index so it can advance from this page on success.
                    // The return means the pager stays put until the task finishes.
                    submitTask = new SubmitTask(SetupPagerFragment.this);
                    submitTask.setPayload(entry.getPayload());
                    submitTask.setTimeout(entry.getTimeout());
                    submitTask.setPageIndex(currentItem);
                    submitTask.setRequestPhoto(entry.isPhotoRequired());
                    submitTask.setProgressMessage(entry.getProgressMessage());
                    submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return;

                } else if (entry.isPhotoRequired()) {

                    // ask for storage permission
                    // then request photo

                    DialogUtils.showConfirm(
                            context,
                            getString(R.string.photo_request_message),
                            getString(R.string.setup_title),
                            new StoragePermissionDialogListener(SetupPagerFragment.this));

                } else {

                    // Entries with no request and no photo step simply move on.
                    advance(currentItem);
                }
            }
        });

        // ////////////////////////////////////////////////////////////////////////
        //
        // BUILD ADAPTER WITH WEB LINKS
        //
        // ////////////////////////////////////////////////////////////////////////

        if (pages == null) {

            // Built only once. For example, 3 entries give 3 WebPageFragments, each holding its
            // entry's URL.
            pages = new ArrayList<>();

            for (int i = 0; i < items.length; i++) {

                final WebPageFragment webPage = new WebPageFragment();
                final KeypadEntry entry = items[i];
                webPage.setUrl(entry.getUrl());
                pages.add(webPage);
            }
        }

        // CAUTION: do not create the adapter before the pages are created

        pagerAdapter = new SetupPagerAdapter(
                SetupPagerFragment.this, getChildFragmentManager(), pages);
        pager.setAdapter(pagerAdapter);

        // The page indicator is set up only when there are at least two pages. With a single page,
        // pageIndicator stays null.
        if (items.length > 1) {

            final CirclePageIndicator indicator = (CirclePageIndicator)
                    findViewSafe(R.id.setup_page_indicator);

            indicator.b(Color.rgb(35, 159, 217));
            indicator.c(0);
            indicator.a(5.0F);
            indicator.b(10.0F);
            indicator.a(Color.rgb(200, 200, 200));
            pageIndicator = indicator;
            // Connects the indicator to the pager so it follows page changes.
            indicator.setViewPager(pager);
            indicator.a(true);
        }

        // Gives the next button its label for the starting page, which is the last page when there
        // is only one entry.
        updateButtonText();

        return view;
    }

    @Override
    public final void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {

        // Uses request code 1653, the same code StoragePermissionDialogListener passes when asking
        // for storage and camera access. The callback then launches the camera.
        IntercomUtils.notifyIfPermissionGranted(
                requestCode,
                grantResults,
                1653,
                new VoidCallback() {
                    @Override
                    public void execute() {

                        // Repeats the camera launch from StoragePermissionDialogListener.onClick,
                        // for when the permissions had to be requested first.
                        final Intent takePictureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        // With no camera app available, nothing happens and the page stays as it
                        // is.
                        if (takePictureIntent
                                .resolveActivity(getActivity().getPackageManager()) == null) {
                            return;
                        }

                        final DateFormat dateFormat =
                                new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
                        final Date date = new Date();
                        // The file name takes the form <local user>_yyyy.MM.dd_HH.mm.ss, with
                        // ".jpg" appended below.
                        final String filename = device.getLocalUser()
                                + "_"
                                + dateFormat.format(date);

                        final String extension = ".jpg";
                        final String directoryName =
                                Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                        .toString();

                        final String subdirectory = getString(R.string.picture_folder);

                        // GIVE PATH TO RETURN FILE
                        final File mediaStorageDir = new File(directoryName + "/"
                                + subdirectory);
                        // The folder under the public Pictures directory is created if it is
                        // missing. An existing folder is left as it is.
                        mediaStorageDir.mkdirs();

                        photoFile = new File(mediaStorageDir
                                + "/"
                                + filename
                                + extension);

                        // The camera app receives a content URI from the FileProvider instead of a
                        // raw file path. The authority must match the provider declared for the
                        // app.
                        final Uri photoURI = FileProvider.getUriForFile(
                                getActivity(),
                                "com.doorbird.doorbird.provider",
                                photoFile);

                        // grant permissions for all compatible
                        // photo activities
                        final List<ResolveInfo> resolvedIntentActivities =
                                context.getPackageManager()
                                        .queryIntentActivities(
                                                takePictureIntent,
                                                PackageManager.MATCH_DEFAULT_ONLY);

                        // It is not known which matching app will handle the capture, so every one
                        // of them is granted read and write access to the URI.
                        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                            final String packageName = resolvedIntentInfo.activityInfo.packageName;

                            context.grantUriPermission(
                                    packageName,
                                    photoURI,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // Request code 1 is what onActivityResult checks before treating the
                        // capture as successful.
                        startActivityForResult(takePictureIntent, 1);

                    }
                });
    }
}
