/*
 * Singleton that stores an activity class through setActivityClass, while the static
 * getActivityClass returns MainContainerActivity.
 */
package de.solnotia.intercomlib.library.app;

import de.solnotia.intercomlib.activities.MainContainerActivity;

public class MainActivityRouter {

	private static final String TAG = "s";

	/**
	 * Created eagerly when the class loads, and getInstance also creates one if the field is null.
	 */
	private static MainActivityRouter instance = new MainActivityRouter();

	private Class activityClass;

	// prevent instantiation
	private MainActivityRouter() {
	}

	public static MainActivityRouter getInstance() {
		if (instance == null) {
			instance = new MainActivityRouter();
		}
		return instance;
	}

	public final void setActivityClass(Class clazz) {
		if (clazz != activityClass) {
			activityClass = clazz;
		}
	}

	public static Class getActivityClass() {
		return MainContainerActivity.class;
	}
}
