/*
 * Keeps one app-wide stack of activities: pushActivity records an activity, and popActivity
 * finishes it and then removes it.
 */
package com.valmelia.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中打开的界面栈：pushActivity keeps an activity, popActivity finishes it and drops it.
 */
public class BaseActivityUtils {

	private static final BaseActivityUtils instance = new BaseActivityUtils();

	private final Stack<Activity> activities = new Stack<Activity>();

	public static BaseActivityUtils getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.push(activity);
	}

	/**
	 * A null argument does nothing, and an activity that was never pushed is still finished;
	 * remove simply finds nothing.
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activities.remove(activity);
		}
	}
}
