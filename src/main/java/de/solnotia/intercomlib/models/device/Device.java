/*
 * Base model for a device type shown as a labeled item. The constructor looks up a display name
 * and a short name in localized strings keyed by the runtime simple class name, so a subclass gets
 * its texts from its class name alone. The wifi support lists stay null until loadWifiSupportPages
 * fills them from per-class keys, falling back to shared default keys.
 */
package de.solnotia.intercomlib.models.device;

import android.content.Context;

import de.solnotia.intercomlib.adapters.LabeledItem;
import de.solnotia.intercomlib.app.IntercomApp;
import de.solnotia.intercomlib.library.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class Device implements LabeledItem {
	protected String name;
	protected int index;
	protected boolean enabled;
	public String shortName;
	protected List wifiSupportImages;
	protected List wifiSupportUrls;
	protected List wifiSupportTexts;
	
	public Device() {
		name = "device_" + this.getClass().getSimpleName();
		// The key is "device_" plus the simple class name, and the looked-up string replaces it.
		name = GeneralUtils.getStringByName(IntercomApp.getAppContext(), name);
		shortName = GeneralUtils.getStringByName(IntercomApp.getAppContext(),
				"device_short_" + this.getClass().getSimpleName());
		// Stays -1 unless a subclass assigns its own type index, as the peripheral types do.
		index = -1;
		
		// Without a dedicated short-name string, the short name is the full name with a fixed
		// leading word removed.
		if (shortName == null && name != null) {
			shortName = name.replace("DoorBird ", "");
		}
		
		enabled = true;
	}

	@Override
	public String getDescription() {
		return null;
	}
	
	@Override
	public final String getStatus() {
		return null;
	}

	@Override
	public String getTitle() {
		return name;
	}

	public final String getDisplayName() {
		return name;
	}

	public final List getWifiSupportTexts() {
		return this.wifiSupportTexts;
	}

	public final List getWifiSupportUrls() {
		return this.wifiSupportUrls;
	}

	public final List getWifiSupportImages() {
		return this.wifiSupportImages;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final int getIndex() {
		return this.index;
	}

	/**
	 * Loads wifi support pages, as specified in the localized strings
	 */
	public final void loadWifiSupportPages() {
		this.wifiSupportImages = new ArrayList();
		this.wifiSupportUrls = new ArrayList();
		this.wifiSupportTexts = new ArrayList();

		String type = this.getClass().getSimpleName();
		Context ctx = IntercomApp.getAppContext();

		// Six pages, 0 through 5. Each list gets exactly six entries in page order, with null
		// where neither key is defined, so the same position in all three lists describes one
		// page.
		for (int i = 0; i <= 5; i++) {
			// For a class named X and page 2, the keys are X_wifi_support_page_2_txt,
			// X_wifi_support_page_2_img and X_wifi_support_page_2_url.
			String text = GeneralUtils.getStringByName(ctx, type + "_wifi_support_page_" + i
					+ "_txt");
			String img = GeneralUtils.getStringByName(ctx, type + "_wifi_support_page_" + i
					+ "_img");
			String url = GeneralUtils.getStringByName(ctx, type + "_wifi_support_page_" + i
					+ "_url");
			
			// If the type specific string isn't defined, use the "default" one
			if (text == null) {
				text = GeneralUtils.getStringByName(ctx, "default_wifi_support_page_" + i
						+ "_txt");
			}
			if (text != null) {
				// The text is a format string that receives the short name for up to two
				// placeholders.
				text = String.format(text, shortName, shortName);
			}

			if (img == null) {
				img = GeneralUtils.getStringByName(ctx, "default_wifi_support_page_" + i
						+ "_img");
			}

			if (url == null) {
				url = GeneralUtils.getStringByName(ctx, "default_wifi_support_page_" + i + "_url");
				if (url != null) {
					// Only a default URL is formatted, with "android"; a type-specific URL is used
					// as is.
					url = String.format(url, "android");
				}
			}

			this.wifiSupportTexts.add(text);
			this.wifiSupportImages.add(img);
			this.wifiSupportUrls.add(url);
		}
	}

}
