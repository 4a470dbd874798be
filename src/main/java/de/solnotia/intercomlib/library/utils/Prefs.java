/*
 * Wraps private SharedPreferences reads and writes and converts string lists to and from JSON
 * arrays. Boolean reads default to false and string reads to null. Admin logins are stored as
 * numbered colon-separated entries in their own preferences file.
 */
package de.solnotia.intercomlib.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import de.solnotia.intercomlib.library.network.ServerProxy;
import de.solnotia.intercomlib.models.RecordingItem;

public final class Prefs {


	public static String getStringPref(String key, String prefName, Context context) {
		SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return settings.getString(key, null);
	}


	public static String toJson(List<String> list) {
		JSONArray aids = new JSONArray(list);
		return aids.toString();
	}


	public static List<String> fromJsonList(String json) {
		List<String> aids = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				aids.add(array.getString(i));
			}
			return aids;
		}
		catch (Exception e) {
			// Malformed JSON yields null rather than an empty list, while "[]" gives an empty
			// list.
			return null;
		}
	}


	public static void putBooleanPref(Context context, String prefName, String key,
			boolean value) {
		SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		settings.edit().putBoolean(key, value).apply();
	}

	public static void saveAdminLogins(List<RecordingItem> admins, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("MultipleAdminLogins", Context.MODE_PRIVATE);
		// The file is cleared synchronously first, so entries left over from a longer earlier list
		// never survive.
		prefs.edit().clear().commit();
		for (int i = 0; i < admins.size(); i++) {
			StringBuilder sb = new StringBuilder();
			sb.append(admins.get(i).getDate());
			sb.append(":");
			sb.append(admins.get(i).getLabel());
			sb.append(":");
			sb.append(String.valueOf(admins.get(i).getTimestamp()));
			String userName = admins.get(i).getSuffix();
			if (userName != null && userName.length() > 0) {
				sb.append(":");
				sb.append(ServerProxy.encodeUtf16(userName));
			}
			// Each admin becomes "date:label:timestamp", plus ":" and the encoded suffix when that
			// is non-empty, under key multiple_admin_login_ followed by its index from 0.
			prefs.edit().putString("multiple_admin_login_" + i, sb.toString()).apply();
		}
	}

	public static boolean getBooleanPref(Context context, String prefName, String key) {
		SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}
}
