/*
 * Process-wide singleton that holds the latest activity only through a weak reference, so keeping
 * it here does not stop that activity from being garbage-collected.
 */
package com.talbevo.wuliu;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {
	private static ActivityHolder instance = new ActivityHolder();
	private WeakReference activityRef;

	private ActivityHolder() {

	}

	public static ActivityHolder getInstance() {
		return instance;
	}

	/**
	 * Keeps a weak reference to the given activity.
	 */
	public void setActivity(Activity activity) {
		activityRef = new WeakReference(activity);
	}

}
