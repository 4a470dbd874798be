/*
 * The host passes its models in through the setters before the view is built, since onCreateView
 * and refreshMotionOptions read motionSettings and motionConfig directly. onCreateView binds the
 * views, attaches the helper listeners, shows or hides the options by the motion flag and starts
 * BitmapLoaderTask for the snapshot. The preview is redrawn from the stored base picture after
 * every change: a blue range band from rangeScale, red cells for each set bit of the mask kept in
 * the hold time of motionSettings, and a white grid. findZone and selectZone turn a touch position
 * into a zone and toggle its bit, and the time slider maps through TIMES by index.
 */
package de.solnotia.intercomlib.fragments.admin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.archive.DeviceConfigurator;
import de.solnotia.intercomlib.library.utils.SettingUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.Preferences;
import de.solnotia.intercomlib.models.admin.MotionSettings;
import de.solnotia.intercomlib.models.status.DoorState;

/**
 * Motion detection settings of the device: on/off, sensitivity level, time, radar range and
 * direction, and the zones blocked on a snapshot from the device. Edits go into the Preferences
 * (enabled, motionlvl, relaxation, motionblock) and MotionSettings (radar direction, distance and
 * relaxation) that the host saves through DeviceConfigurator (motion.cgi). The notify and motion3d
 * rows open their timetable pages through the callback.
 */
public final class DeviceSettingsFragment extends AdminFragment {
    static final String TAG = "DeviceSettingsFragment";
    /**
     * The zones are square cells over the 4:3 snapshot, COLUMNS across and ROWS up, numbered from
     * the bottom left; bit n of the motionblock value blocks zone n.
     */
    private static final int COLUMNS = 4;
    /**
     * 4 × 3 cells give 12 zones, bits 0 to 11 of the mask.
     */
    private static final int ROWS = 3;
    /**
     * The time slider steps through these times, in milliseconds.
     */
    private static final int[] TIMES = {5000, 10000, 15000, 30000, 60000, 120000, 300000};
    /**
     * Range slider steps; step p stands for range (p + 1) * 100.
     */
    private static final int RANGE_STEPS = 10;

    Bitmap previewBitmap;
    /**
     * Radar direction and distance, and the relaxation used when the device has the cloud
     * recording flag.
     */
    MotionSettings motionConfig;
    /**
     * Motion flag, level, relaxation and the zone mask, read and written through getHoldTime and
     * setHoldTime.
     */
    Preferences motionSettings;
    /**
     * Set in onCreateView; its cloud recording flag decides whether the radar rows show and which
     * relaxation the time slider shows.
     */
    Intercom features;
    TextView directionText;
    ScheduleListener pageListener;
    private List devices;
    private DoorState alarmInfo;
    private DeviceConfigurator configurator;
    /**
     * Unmarked base picture; updatePreview draws on a copy of it each time, so overlays never
     * stack up.
     */
    private Bitmap preview;
    /**
     * The default 1 draws the band one tenth of the height high.
     */
    private double rangeScale = 1d;
    private ImageView previewView;
    private View optionsLayout;
    private SeekBar levelSeekBar;
    private TextView levelText;
    private TextView timeText;
    private SeekBar timeSeekBar;
    private SeekBar rangeSeekBar;
    /**
     * Direction names; entry n - 1 belongs to direction ordinal n.
     */
    private String[] directions;

    public final void setDevices(List devices) {
        this.devices = devices;
    }

    public final void setAlarmInfo(DoorState alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public final void setMotionSettings(MotionSettings motionSettings) {
        this.motionConfig = motionSettings;
    }

    public final void setPreferences(Preferences preferences) {
        this.motionSettings = preferences;
    }

    public final void setConfigurator(DeviceConfigurator configurator) {
        this.configurator = configurator;
    }

    public final void setCallback(ScheduleListener callback) {
        this.pageListener = callback;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.motion_settings_title);
    }

    /**
     * A grey 4:3 picture, shown when the device gives no snapshot.
     */
    final Bitmap createDefaultBitmap() {
        // 640 × 480 has the same 4:3 shape as the zone grid.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    /**
     * Scales to the preview's width at 4:3, so the zone cells are square.
     */
    final Bitmap scaleBitmap(Bitmap bitmap) {
        // Before layout the view's width is 0, and the bitmap's own width is used instead.
        // Example: width 800 gives 800 × 600 and cells of 200 px.
        int width = previewView != null && previewView.getWidth() > 0 ? previewView.getWidth() : bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, width, width * ROWS / COLUMNS, true);
    }

    final void setPreview(Bitmap bitmap) {
        this.preview = bitmap;
    }

    /**
     * Draws the zone grid over the snapshot, the blocked zones shaded red and the range as a
     * blue band from the bottom edge.
     */
    final void updatePreview() {
        // Does nothing until both the snapshot and the view exist.
        if (preview == null || previewView == null) {
            return;
        }
        Bitmap bitmap = preview.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        float cell = (float) bitmap.getWidth() / COLUMNS;
        int height = bitmap.getHeight();
        Paint paint = new Paint();
        paint.setColor(Color.argb(60, 0, 120, 255));
        // Band height = height × rangeScale / 10; at height 600 and scale 4 it covers the lowest
        // 240 px.
        canvas.drawRect(0, height - (float) (height * rangeScale / RANGE_STEPS), bitmap.getWidth(), height, paint);
        paint.setColor(Color.argb(110, 255, 0, 0));
        int blocked = motionSettings.getHoldTime();
        for (int zone = 0; zone < COLUMNS * ROWS; zone++) {
            if ((blocked & (1 << zone)) != 0) {
                float left = (zone % COLUMNS) * cell;
                // Zone 5 at 800 × 600 is column 1, row 1, so its cell spans x 200 to 400 and y 200
                // to 400.
                float bottom = height - (zone / COLUMNS) * cell;
                canvas.drawRect(left, bottom - cell, left + cell, bottom, paint);
            }
        }
        paint.setColor(Color.WHITE);
        // Three vertical and two horizontal lines; with square cells the grid fills the 4:3
        // picture exactly.
        for (int i = 1; i < COLUMNS; i++) {
            canvas.drawLine(i * cell, 0, i * cell, height, paint);
        }
        for (int i = 1; i < ROWS; i++) {
            canvas.drawLine(0, height - i * cell, bitmap.getWidth(), height - i * cell, paint);
        }
        previewView.setImageBitmap(bitmap);
    }

    final void setRangeScale(double scale) {
        this.rangeScale = scale;
        updatePreview();
    }

    /**
     * Returns the zone under the point, or -1 outside the grid; y counts up from the bottom.
     */
    final int findZone(int x, int yFromBottom, int width) {
        int cell = width / COLUMNS;
        // A width below 4 gives cell 0, which returns -1 before any division.
        if (cell <= 0 || x < 0 || yFromBottom < 0) {
            return -1;
        }
        int column = x / cell;
        int row = yFromBottom / cell;
        // Example at width 800: x 450, y 250 gives column 2, row 1, zone 6; x 800 gives column 4
        // and so -1.
        return column < COLUMNS && row < ROWS ? row * COLUMNS + column : -1;
    }

    /**
     * Blocks the zone, or frees it again when it is blocked.
     */
    final void selectZone(int zone) {
        if (zone >= 0) {
            // XOR toggles one bit: zone 6 on mask 0 gives 64, and a second tap gives 0 again. The
            // confirm flag marks the screen as changed.
            motionSettings.setHoldTime(motionSettings.getHoldTime() ^ (1 << zone));
            mainActivity.setConfirmOnLeave(true);
        }
    }

    final String formatTime(int progress) {
        // Example: progress 2 shows 15 seconds, while progress 4 is 60 s and shows 1 minute.
        int seconds = progressToTime(progress) / 1000;
        return seconds < 60 ? getString(R.string.motion_time_seconds, seconds) : getString(R.string.motion_time_minutes, seconds / 60);
    }

    /**
     * The step whose time is nearest to the given one.
     */
    final int timeToProgress(int time) {
        int best = 0;
        for (int i = 1; i < TIMES.length; i++) {
            // Strict < keeps the earlier step on a tie: 7500 stays at step 0, and 20000 goes to
            // step 2 (15000).
            if (Math.abs(TIMES[i] - time) < Math.abs(TIMES[best] - time)) {
                best = i;
            }
        }
        return best;
    }

    final int progressToTime(int progress) {
        // Clamps to 0 to 6, so -1 reads as 5000 and 9 as 300000.
        return TIMES[Math.max(0, Math.min(progress, TIMES.length - 1))];
    }

    final void showMotionOptions() {
        optionsLayout.setVisibility(View.VISIBLE);
    }

    final void hideMotionOptions() {
        optionsLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the sliders and the direction from the stored values; the slider listeners then
     * update their labels and the range shown on the preview.
     */
    final void refreshMotionOptions() {
        levelSeekBar.setProgress(motionSettings.getMotionLevel());
        // The stored time comes from motionConfig on devices with the cloud recording flag, and
        // from motionSettings otherwise.
        timeSeekBar.setProgress(timeToProgress(features.hasCloudRecordingFlag() ? motionConfig.getRelaxation() : motionSettings.getRelaxation()));
        // Distance 100 maps to step 0 and 1000 to step 9.
        rangeSeekBar.setProgress(motionConfig.getDistance() / 100 - 1);
        // The labels are also set here directly, so they are right even when setProgress leaves a
        // slider's value unchanged and no listener runs.
        levelText.setText(SettingUtils.getLevelLabel(levelSeekBar.getProgress()));
        timeText.setText(formatTime(timeSeekBar.getProgress()));
        int direction = motionConfig.getDirection().ordinal();
        // Ordinal 0 shows no text.
        directionText.setText(direction > 0 ? directions[direction - 1] : "");
        updatePreview();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutRes(R.layout.fragment_device_settings);
        super.onCreateView(inflater, container, savedInstanceState);
        features = mainActivity.getIntercom();
        directions = getResources().getStringArray(R.array.motion_directions);
        optionsLayout = findViewSafe(R.id.motion_options);
        previewView = (ImageView) findViewSafe(R.id.motion_preview);
        previewView.setScaleType(ImageView.ScaleType.FIT_XY);
        previewView.setOnTouchListener(new TouchUpListener(this));
        levelSeekBar = (SeekBar) findViewSafe(R.id.motion_level_seekbar);
        // Three levels, 0 to 2.
        levelSeekBar.setMax(2);
        levelText = (TextView) findViewSafe(R.id.motion_level_value);
        levelSeekBar.setOnSeekBarChangeListener(new LabelSeekListener(this, levelText, new ValueLabelFormatter(this)));
        timeSeekBar = (SeekBar) findViewSafe(R.id.motion_time_seekbar);
        timeSeekBar.setMax(TIMES.length - 1);
        timeText = (TextView) findViewSafe(R.id.motion_time_value);
        timeSeekBar.setOnSeekBarChangeListener(new TimeSliderListener(this, timeText, timeSeekBar));
        rangeSeekBar = (SeekBar) findViewSafe(R.id.motion_range_seekbar);
        rangeSeekBar.setMax(RANGE_STEPS - 1);
        rangeSeekBar.setOnSeekBarChangeListener(new PercentSeekListener(this, rangeSeekBar));
        directionText = (TextView) findViewSafe(R.id.motion_direction_text);
        findViewSafe(R.id.motion_direction_row).setOnClickListener(new ModeDialogOpener(this, directions));
        findViewSafe(R.id.motion_notify_row).setOnClickListener(new NotifyClickListener(this));
        findViewSafe(R.id.motion_3d_row).setOnClickListener(new Motion3dClickListener(this));
        // The radar rows only apply to devices that report radar motion settings.
        int radar = features.hasCloudRecordingFlag() ? View.VISIBLE : View.GONE;
        findViewSafe(R.id.motion_range_row).setVisibility(radar);
        findViewSafe(R.id.motion_direction_row).setVisibility(radar);
        findViewSafe(R.id.motion_3d_row).setVisibility(radar);
        Switch motionSwitch = (Switch) findViewSafe(R.id.motion_switch);
        // Checked before the listener is attached, so this does not fire ToggleListener.
        motionSwitch.setChecked(motionSettings.isMotion());
        motionSwitch.setOnCheckedChangeListener(new ToggleListener(this));
        if (motionSettings.isMotion()) {
            showMotionOptions();
            refreshMotionOptions();
        } else {
            hideMotionOptions();
        }
        // The snapshot loads in the background; updatePreview draws nothing until preview is set.
        new BitmapLoaderTask(this).execute();
        return view;
    }
}
