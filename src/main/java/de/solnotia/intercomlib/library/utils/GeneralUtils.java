/*
 * String, resource and formatting helpers built on StringHelper, covering random ids, resource
 * lookup by name, relative-time and yearless date formats, stream reading, "1"/"0" booleans, brand
 * flavour selection and a password-strength test. randomString and getFlavorStringRes read the
 * IntercomUtils brand state each time they are called. randomString uses isStrongPassword to
 * decide when to stop retrying.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import de.solnotia.logging.StringHelper;
import de.solnotia.intercomlib.R;

public final class GeneralUtils extends StringHelper {


	/**
	 * @return a string of 10 random chars
	 */
	public static String
	randomId() {
		return randomString(10);
	}


	public static String
	randomString(int length) {
		// For the primary brand, the mixed alphabet is used and the draw repeats until the result
		// has an uppercase letter, a lowercase letter and a digit, so length must be at least 3 or
		// the loop never ends. Other brands get one lowercase-only draw.
		String result;
		do {
			String chars = IntercomUtils.isPrimaryBrandNow() ? "abcdefghjkmnpqrstuvwxyzACDEFGHJKLMNPQRSTUVWXYZ2345679" :
					"abcdefghijklmnopqrstuvwxyz";
			result = randomString(length, chars);
		} while (IntercomUtils.isPrimaryBrandNow() && !isStrongPassword(result)); // generate a new one if not strong enough
		return result;
	}


	public static String
	getStringByName(Context context, String type) {
		String typeStr = null;
		try {
			Resources res = context.getResources();
			// getIdentifier returns 0 for an unknown name, which leaves the result null; any
			// exception also yields null.
			int typeResId = res.getIdentifier(type, "string", context.getPackageName());
			if (typeResId != 0) {
				typeStr = context.getResources().getString(typeResId);
			}
		}
		catch (Exception e) {
			if (context != null) {
				new StringBuilder("Ressource not found: ").append(type).append(", ").append(context.getPackageName());
			}
			typeStr = null;
		}
		return typeStr;
	}
	
	public static String formatRelativeTime(Context context,
            Date time) {
        final long delta = System.currentTimeMillis() - time.getTime();

        // we won't format dates that are too old or in the future
        if (delta > TimeUnit.MINUTES.toMillis(5) || delta < 0)
            return null;

        Resources res = context.getResources();
        String fmt_seconds = res.getString(R.string.secondsAgoFormat);
        String fmt_minutes = res.getString(R.string.minutesAgoFormat);

        // Seconds round down to a multiple of five: 13,700 ms gives 10. From 60,000 ms on, the
        // minute form is used instead, so 130,000 ms gives 2 minutes. Both values are passed as
        // Strings, so the format resources need a string placeholder.
        final long seconds = (delta / 1000 / 5) * 5;
        final long minutes = delta / 1000 / 60;

        if (minutes > 0)
            return String.format(fmt_minutes, String.valueOf(minutes));
        else
            return String.format(fmt_seconds, String.valueOf(seconds));
    }
	
    public static String readStream(InputStream is) throws IOException {
        final char[] buffer = new char[1024];
        final StringBuilder out = new StringBuilder();
        // Decodes as UTF-8 in chunks of up to 1024 chars until read returns -1. The stream is not
        // closed here, so the caller still owns it.
        Reader in = new InputStreamReader(is, "UTF-8");
        for (; ; ) {
            int rsz = in.read(buffer, 0, buffer.length);
            if (rsz < 0) break;
            out.append(buffer, 0, rsz);
        }
        return out.toString();
    }
    
	public static String decodeBase64(String user) {
		String result = user;
		// ten-character users ending in "0000" get a four-character hash suffix
		if (user != null && user.length() == 10 && user.endsWith("0000")) {
			// The suffix is characters 6 to 9 of the hex digest; any other input, including null,
			// comes back unchanged.
			result = user + sha256Hex((user + "PLACEHOLDER_SALT").getBytes()).substring(6, 10);
		}
		return result;
	}
	
	/**
	 * Converts a boolean to a string as used by the G2 API ( 1 or 0 ).
	 */
	public static String
	boolToString(boolean isGood) {
		return isGood ? "1" : "0";
	}
	
	
	/**
	 * Get a DateFormat without year.
	 */
	public static DateFormat getDateFormat() {
		SimpleDateFormat dff = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
		String shortPatEn = dff.toPattern();
		// Removes the year and the non-letter separators next to it, so "M/d/yy" becomes "M/d" and
		// "dd.MM.yy" becomes "dd.MM".
		String shortPatDe = shortPatEn.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
		dff.applyPattern(shortPatDe);
		return dff;
	}

	public static boolean parseBoolean(String b) {
		return "1".equals(b);
	}


	public static int getFlavorStringRes() {
		int flavorStringRes = R.string.flavorDefault;
		// Brands are checked in this order and the first match wins; if none matches, the default
		// flavour is returned.
		if (IntercomUtils.isIndoorStationBrandNow()) {
			flavorStringRes = R.string.flavorIndoorStation;
		}
		else if (IntercomUtils.isResellerBrandNow()) {
			flavorStringRes = R.string.flavorOem;
		}
		else if (IntercomUtils.isPrimaryBrandNow()) {
			flavorStringRes = R.string.flavorOwn;
		}
		return flavorStringRes;
	}

	public static boolean isStcall(String brand) {
		return "stcall".equals(brand) || "storeycall".equals(brand) || "storeyca".equals(brand);
	}

	public static boolean isStrongPassword(String passwd) {
		// Each flag is true when that character class is missing. The method therefore returns
		// true only if upper, lower and digit all occur: "abcAB2" passes and "abcdef" fails. A
		// null argument throws.
		boolean hasUppercase = !passwd.matches(".*[A-Z].*");
		boolean hasLowercase = !passwd.matches(".*[a-z].*");
		boolean hasNumber = !passwd.matches(".*[0-9].*");
		return !hasUppercase && !hasLowercase && !hasNumber;
	}
}
