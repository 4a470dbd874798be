/*
 * Plays one cloud video recording and lets the user save it to storage. onCreate reads the account
 * credentials, the chosen recording and its list from the intent, builds a ScheduleClient for
 * downloads and wires the player callbacks; onResume then plays the current videoUri. A long press
 * pauses the video and opens a context menu. Its save item requests write-storage permission
 * through IntercomUtils and then downloads the video, after which onVideo writes the file and
 * onEvent reports a failed download. saveInProgress ties these steps together, so closing the menu
 * does not resume playback while a download runs.
 */
package de.solnotia.intercomlib.activities.history;

import android.Manifest;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.activities.BaseVideoPlayActivity;
import de.solnotia.intercomlib.dialogs.DialogHelper;
import de.solnotia.intercomlib.library.archive.BaseRequest;
import de.solnotia.intercomlib.library.archive.RequestType;
import de.solnotia.intercomlib.library.archive.ScheduleClient;
import de.solnotia.intercomlib.library.archive.VideoListener;
import de.solnotia.intercomlib.library.utils.DateUtils;
import de.solnotia.intercomlib.library.utils.IntercomUtils;
import de.solnotia.intercomlib.library.utils.ResourceStrings;
import de.solnotia.intercomlib.models.VideoRecording;

import java.net.URI;
import java.util.ArrayList;

public class CloudRecordingPlayActivity extends BaseVideoPlayActivity implements VideoListener {
    public static final String TAG = "CloudRecordingPlayActivity";
    /**
     * The current recording and its URI; NextVideoListener replaces both when it moves through the
     * list.
     */
    VideoRecording recording;
    URI videoUri;
    ArrayList recordings;
    private ScheduleClient fetcher;
    private String deviceUser;
    private String devicePassword;
    private String deviceThumbnail;
    private MenuItem saveMenuItem;
    /**
     * True from the start of a download until onVideo or a failed GET_VIDEOFILE event clears it.
     */
    private boolean saveInProgress;

    final void startPlayback() {

        DialogHelper.showProgressDialog(this, ResourceStrings.getResourceString(R.string.video_downloading), false);

        // Set before the download so that onContextMenuClosed leaves the video paused while the
        // file is fetched.
        saveInProgress = true;

        fetcher.downloadVideo(recording);

    }

    @Override
    protected final void onVideoLongPressed(View videoView) {
        try {
            pauseVideo();
            openContextMenu(videoView);
        } catch (Exception sourceException) {
            sourceException.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item == saveMenuItem) {
            // startPlayback runs here only when requestPermission returns true; 1653 is the
            // request code shared with onRequestPermissionsResult.
            if (IntercomUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1653)) {
                startPlayback();
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        // When the menu closes without a save starting, playback continues after the pause made on
        // long press.
        if (!saveInProgress) {
            resumeVideo();
        }
        super.onContextMenuClosed(menu);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        registerVideoContextMenu();

        // These extra keys must match the ones RecordingHistoryFragment puts when it opens this
        // activity.
        deviceUser = (String) getIntent().getExtras().getSerializable("du");
        devicePassword = (String) getIntent().getExtras().getSerializable("dp");
        deviceThumbnail = (String) getIntent().getExtras().getSerializable("dth");

        recording = (VideoRecording) getIntent().getExtras().getSerializable("sr");
        recordings = (ArrayList) getIntent().getExtras().getSerializable("rl");

        // Missing credentials or a missing recording end the activity before the client is built.
        if (deviceUser == null || devicePassword == null || deviceThumbnail == null) {
            finish();
            return;
        }

        if (recording == null) {
            finish();
            return;
        }

        fetcher = new ScheduleClient(deviceUser, devicePassword, deviceThumbnail);

        fetcher.addListener(this);

        videoUri = recording.getUrl();

        playerControls.setPlayStateListener(new FinishListener(this));

        playerControls.setSeekListener(new NextVideoListener(this));
        playerControls.setFullscreenListener(new PreviousRecordingListener(this));

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        saveMenuItem = menu.add(Menu.NONE, view.getId(), Menu.NONE, R.string.save_video);
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public final void onEvent(BaseRequest request, Enum type) {

        RequestType requestType = (RequestType) type;

        if (requestType == RequestType.GET_VIDEOFILE) {
            saveInProgress = false;
            DialogHelper.showDialog(this, ResourceStrings.getResourceString(R.string.video_download_failed));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The request code here must match the one passed to requestPermission in
        // onContextItemSelected.
        IntercomUtils.notifyIfPermissionGranted(requestCode, grantResults, 1653, new PlaybackEndListener(this));
    }

    @Override
    public final void onVideo(byte[] data) {

        saveInProgress = false;

        VideoRecording recording = this.recording;

        String date = DateUtils.formatFileName(recording.getTimestamp());

        String extension;
        String[] nameParts;
        // A name such as clip.mp4 splits into [clip, mp4] and gives .mp4; a null name gives no
        // extension.
        if (recording.getName() != null && (nameParts = recording.getName().split("\\.")).length > 0) {
            extension = "." + nameParts[nameParts.length - 1];
        } else {
            extension = "";
        }

        Object[] args = {recording.getId(), date, extension};

        // Id 42 with that name yields 42_<formatted date>.mp4.
        String fileName = String.format("%s_%s%s", args);

        if (IntercomUtils.saveVideo(data, fileName)) {
            DialogHelper.showMessageDialog(this, ResourceStrings.getResourceString(R.string.video_saved));
        } else {
            DialogHelper.showDialog(this, ResourceStrings.getResourceString(R.string.video_save_failed));
        }

        // Either save outcome resumes the playback that was paused on long press.
        resumeVideo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume passes the current URI to playVideo again.
        playVideo(videoUri);
    }

}
