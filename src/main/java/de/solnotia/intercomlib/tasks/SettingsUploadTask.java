/*
 * Uploads door display labels, info panel and keypad settings to the device in one HTTP request on
 * a background thread. The constructor captures every value; uploadSettings builds name/value
 * pairs starting with action=settings, sends them as the query of keypad.cgi and maps the HTTP
 * status to a ResultCode. onPostExecute passes the task and the boolean outcome to the
 * DeviceConfigFragment listener.
 */
package de.solnotia.intercomlib.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.solnotia.intercomlib.activities.DeviceConfigFragment;
import de.solnotia.intercomlib.library.network.ConnectionMode;
import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.library.utils.SettingUtils;
import de.solnotia.intercomlib.models.Intercom;
import de.solnotia.intercomlib.models.admin.DisplayInfo;
import de.solnotia.intercomlib.fragments.admin.keypad.ResultCode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task for uploading settings to the door
 */
public final class SettingsUploadTask extends AsyncTask<Void, Void, Boolean> {
	
	private DisplayInfo labels;
	private Intercom device;
	private Context context;
	private ServerProxy httpClient;
	private DeviceConfigFragment listener;
	
	private boolean keypadSound;
	private int keypadBacklight;
	private int infoPanelMode;
	private int infoPanelBrightness;
	private String defaultCode;

	public SettingsUploadTask(
			DisplayInfo labels, 
			boolean keypadSound,
			int keypadBacklight,
			int infoPanelMode,
			int infoPanelBrightness,
			String defaultCode,
			
			Intercom device,
			Context context,
			ServerProxy httpClient,
			DeviceConfigFragment listener) {
		this.labels = labels;
		this.device = device;
		this.context = context;
		this.httpClient = httpClient;
		this.listener = listener;
		
		this.keypadSound = keypadSound;
		this.keypadBacklight = keypadBacklight;
		this.infoPanelMode = infoPanelMode;
		this.infoPanelBrightness = infoPanelBrightness;
		this.defaultCode = defaultCode;
	}
	
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// An IOException while connecting or reading the status becomes false; other exceptions
		// are not caught here.
		try {
			return uploadSettings();
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread and hands the listener this task along with the result.
		listener.onSaveTaskFinished(this, result);
	}
	
	private Boolean uploadSettings() throws IOException {
		ResultCode r;
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("action", "settings"));
		
		// Labels are optional; when given, both lines must be non-null because their length is
		// read.
		if (labels != null) {
			final String line1 = labels.getLine1();
			final String line2 = labels.getLine2();
			
			String tmp1, tmp2;
			// if a display string is empty, send a space instead
			tmp1 = ServerProxy.encodeUtf16 ( (line1.length() == 0) ? " " : line1);
			tmp2 = ServerProxy.encodeUtf16( (line2.length() == 0) ? " " : line2);
			
			nvps.add(new BasicNameValuePair("lang", labels.getLanguage()));
			nvps.add(new BasicNameValuePair("first", tmp1));
			nvps.add(new BasicNameValuePair("second", tmp2));
			// Each line's direction follows a label flag: isSelected true sends
			// first-direction=RTL, false sends LTR; isBlinking controls the second line the same
			// way.
			nvps.add(new BasicNameValuePair("first-direction", labels.isSelected() ? "RTL" : "LTR"));
			nvps.add(new BasicNameValuePair("second-direction", labels.isBlinking() ? "RTL" : "LTR"));
		}
		
		// A mode of 0 sends no LED mode; any other value is mapped through
		// SettingUtils.toModeValue.
		if (this.infoPanelMode != 0) {
			final String s = String.valueOf(SettingUtils.toModeValue(infoPanelMode));
			nvps.add(new BasicNameValuePair("infopanelledmode", s));
		}
		
		// Brightness is sent on every upload, even when it is 0.
		nvps.add(new BasicNameValuePair("infopanelbrightness", String.valueOf(infoPanelBrightness)));
			
		// Keypad sound is sent, as 1 or 0, only together with a non-zero backlight.
		if (keypadBacklight != 0) {
			nvps.add(new BasicNameValuePair("keypad-sound", String.valueOf(keypadSound?1:0)));
			final int mode = SettingUtils.toModeValue(keypadBacklight);
			nvps.add(new BasicNameValuePair("keypad-backlight", String.valueOf(mode)));
		}
		
		// null omits the parameter; an empty code is sent as a single space, the same as empty
		// display lines.
		if (defaultCode != null) {
			final String v = defaultCode.length()==0 ? " " : defaultCode;
			nvps.add(new BasicNameValuePair("defaultCode", v));
		}
			
		if (nvps.size() <= 1) {
			r = ResultCode.OK;
		} else {
			// The pairs are appended to the keypad.cgi path and opened with a 5000 ms timeout
			// using the device's credentials and HTTPS setting.
			final String query = ServerProxy.appendQuery("/local/Doorcom/keypad.cgi", nvps);
			HttpURLConnection c;
			c = httpClient.openConnectionWithTimeout(device.getUser(), device.getPassword(), query, 5000, 
					context, ConnectionMode.DEFAULT, device.isHttpsSupported());

			// 200 maps to OK, 400 to WRONG_INPUT and any other status to DEVICE_ERROR; only OK
			// yields true.
			if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
				r = ResultCode.OK;
			} else if (c.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
				r = ResultCode.WRONG_INPUT;
			} else {
				final int code = c.getResponseCode();
				r = ResultCode.DEVICE_ERROR;
			}
		}
		
		return r == ResultCode.OK;
	}

}
