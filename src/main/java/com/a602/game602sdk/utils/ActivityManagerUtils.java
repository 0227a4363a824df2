/*
 * A stack of the activities the SDK was given; the last one added is the current activity.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

public class ActivityManagerUtils {

    /**
     * Built once at class load and shared by every getAppManager caller.
     */
    private static final ActivityManagerUtils instance = new ActivityManagerUtils();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManagerUtils getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.push(activity);
    }

    public Activity currentActivity() {
        // Gives null instead of throwing when nothing has been added, so callers must check for
        // null.
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Pops before finishing, so currentActivity then returns the activity added before it.
            activityStack.pop().finish();
        }
    }

    public void AppExit(Context context) {
        // Finishes bottom to top, since Stack iterates in insertion order, then empties the stack.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
