package com.bradebex.loganplayer.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.Stack;

/**
 * The open screens, newest last.
 */
public class MyActivityManager {
    private static MyActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity getLastActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void popOneActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Ends every open screen and opens the login screen.
     */
    public void loginOut() {
        Activity last = getLastActivity();
        if (last != null) {
            Intent intent = new Intent(last, LoginActivity.class);
            last.startActivity(intent);
        }
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
