/*
 * Holds one shared list of activities, created lazily under a lock. Screens add themselves, and
 * exit() finishes each one in the order it was added, then empties the list so a later exit()
 * finishes nothing twice.
 */
package com.zalrefen.easthope;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every screen that registers itself, so that exit() can close them all.
 */
public class ExitMyApplication {
	private static ExitMyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitMyApplication() {
	}

	public static synchronized ExitMyApplication getInstance() {
		if (instance == null) {
			instance = new ExitMyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
