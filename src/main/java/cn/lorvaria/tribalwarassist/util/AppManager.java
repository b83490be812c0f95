package cn.lorvaria.tribalwarassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that register themselves in onCreate.
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		// Created lazily on first use and kept for the life of the process.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// A registered activity stays here until finishActivity is called for it.
		activityStack.add(activity);
	}

	/**
	 * Drops the activity and finishes it unless it is already finishing.
	 */
	public void finishActivity(Activity activity) {
		// Removing an activity that was never added does nothing.
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
