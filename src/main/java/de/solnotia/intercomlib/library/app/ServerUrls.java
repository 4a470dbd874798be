package de.solnotia.intercomlib.library.app;

import android.content.Context;
import android.content.res.Resources;

import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.app.IntercomApp;

/**
 * All fields are fixed once, in the static initializer, from app resources, so
 * IntercomApp.getAppContext() must already return a context when this class is first used.
 */
public final class ServerUrls {
	
	/**
	 * This holds the alternate-host flag and says nothing about https; scheme is set by its own
	 * flag.
	 */
	public static final boolean secure;
	public static final String scheme;
	public static final String host;
	public static final String baseUrl;
	public static final String urlFormat;

	public static final String fullUrl;

	// url path
	public static final String path;

	static {
		Context context = IntercomApp.getAppContext();

		Resources res = context.getResources();

		// the flag selects the alternate host instead of the default host
		secure = res.getBoolean(R.bool.useAlternateHost);
		host = secure ? res.getString(R.string.alternateHost) : res.getString(R.string.default_host);

		// https is used when its own flag is set
		scheme = res.getBoolean(R.bool.use_https) ? "https://" : "http://";

		baseUrl = scheme + host + res.getString(R.string.basePath);
		// This is baseUrl with "%s" standing where scheme and host go.
		urlFormat = "%s" + res.getString(R.string.basePath);
		path = res.getString(R.string.apiPath);

		fullUrl = baseUrl + path;
	}
}
