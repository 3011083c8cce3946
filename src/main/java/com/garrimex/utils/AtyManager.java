package com.garrimex.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: FrameActivity adds each one in onCreate and removes it in onDestroy.
 */
public class AtyManager {
	/**
	 * A single instance, created eagerly. create() always returns it.
	 */
	private static final AtyManager instance = new AtyManager();
	/**
	 * ArrayList is not thread-safe, so calls must not race.
	 */
	private final List<Activity> stack = new ArrayList<Activity>();

	public static AtyManager create() {
		return instance;
	}

	public void addActivity(Activity activity) {
		stack.add(activity);
	}

	/** The activity added last, or null. */
	public Activity topActivity() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Finishes the top activity (the "back" action). */
	public void finishActivity() {
		finishActivity(topActivity());
	}

	/** Removes the activity from the stack and finishes it unless it is already destroyed. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			stack.remove(activity);
			// Activity.isDestroyed needs API level 17.
			if (!activity.isDestroyed()) {
				activity.finish();
			}
		}
	}

	/** Finishes every open activity of this class. */
	public void finishActivity(Class<?> cls) {
		// This loop iterates a copy because finishActivity removes entries from stack.
		for (Activity a : new ArrayList<Activity>(stack)) {
			// Exact class match, so subclasses are not finished.
			if (a.getClass() == cls) {
				finishActivity(a);
			}
		}
	}

	/** Finishes every open activity not of this class. */
	public void finishOthersActivity(Class<?> cls) {
		for (Activity a : new ArrayList<Activity>(stack)) {
			// A subclass of cls counts as a different class and is finished.
			if (a.getClass() != cls) {
				finishActivity(a);
			}
		}
	}

	/** Leaves the app: finishes all open activities. */
	public void AppExit(Context context) {
		// Only finishes activities. Nothing here ends the process.
		for (Activity a : new ArrayList<Activity>(stack)) {
			finishActivity(a);
		}
	}
}
