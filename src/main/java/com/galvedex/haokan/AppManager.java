package com.galvedex.haokan;

import android.app.Activity;
import android.content.Context;

import com.galvedex.haokan.util.ActivityStack;

/**
 * 应用程序Activity管理类: holds the open activities so the app can close them all at once.
 */
public class AppManager {
    /**
     * Created when the class loads, so every caller of getAppManager shares this one stack.
     */
    private static final AppManager instance = new AppManager();
    private final ActivityStack activityStack = new ActivityStack();

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * Called from the base activities' onCreate, and paired with removeActivity in their
     * onDestroy.
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 退出应用程序: finishes every open activity.
     */
    public void AppExit(Context context) {
        activityStack.clear();
    }
}
