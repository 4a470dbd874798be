/*
 * Camera scanning screen built on the ZXing capture activity. onCreate reads optional scan
 * settings from the launch extras. For brands other than the primary one, it fixes the orientation
 * to portrait unless an option allows rotation. Once a code is decoded, its text is returned to
 * the caller under the data extra with RESULT_OK, and the activity finishes.
 */
package de.solnotia.intercomlib.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

import de.solnotia.intercomlib.BuildConfig;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

/**
 * Scans a code with the camera and sends its text back
 */
public class QRScan extends CaptureActivity {

	private static final String TAG = "QRScan";
	/**
	 * Read from the owner extra and used only in debug logging.
	 */
	private String owner = null;

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {

        if (BuildConfig.DEBUG) {
			Log.d(TAG, "handleDecode: " + rawResult.getText());
			Log.d(TAG, "owner: " + owner);
		}

		final Intent receivedIntent = new Intent();
		
		if (BuildConfig.DEBUG) {
			Log.d(TAG, "Intent: " + receivedIntent);
		}

		// Only the decoded text is returned; the barcode image and scale factor are not used.
		receivedIntent.putExtra("data", rawResult.getText());
		this.setResult(RESULT_OK, receivedIntent);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_qr_scan);

		final Intent receivedIntent = this.getIntent();
		
		final Bundle b = receivedIntent.getExtras();
		
		setUrc(IntercomUtils.isUrcBrand(this));
		
		if (b != null) {
			// Missing boolean extras read as false and a missing interval reads as 0.
			owner = b.getString("owner");
			setBarcodeMode(b.getBoolean("extra_barcode_mode"));
			setRelativePreview(b.getBoolean("extra_relative_preview"));
			setEnableTorchOnScan(b.getBoolean("extra_torch_on_scan"));
			setAutoFocusIntervalMs(b.getLong("extra_auto_focus_interval"));
		}

		// Conditionally allow rotation
        if (!IntercomUtils.isPrimaryBrandNow()) {
            // Default to portrait
            if (!IntercomUtils.isOptionEnabled()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
	}
}
