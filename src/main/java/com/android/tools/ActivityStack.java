/*
 * Finds which activity is in front by asking the system ActivityManager for its single top running
 * task. It then matches that task's top activity class name against the static activities map.
 * getCurrentActivity relies on getTopActivityName, and isAppOnTop compares the top activity's
 * package with this application's package.
 */
package com.android.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.mellevia.reader.AppApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStack {
    /**
     * Entries are looked up by the top activity's fully qualified class name, so an activity is
     * found only if it was stored under its getClassName() value. The map is public and static, so
     * the whole process shares it.
     */
    public static Map<String, Activity> activities = new HashMap<String, Activity>();
    private static final String TAG = ActivityStack.class.getName();

    public static Activity getCurrentActivity() {
        ActivityManager am = (ActivityManager) AppApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task.
        List<ActivityManager.RunningTaskInfo> runningActivities = am
                .getRunningTasks(1);

        Activity currentActivity = null;
        // This list is only checked for being non-empty; the name comes from a second query in
        // getTopActivityName, and a name with no map entry gives null.
        if (runningActivities != null && runningActivities.size() > 0) {
            String activityName = getTopActivityName();
            currentActivity = activities.get(activityName);
        }
        return currentActivity;
    }

    public static String getTopActivityName() {
        ActivityManager am = (ActivityManager) AppApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Returns null when the system reports no running task.
        if (!tasks.isEmpty()) {
            return tasks.get(0).topActivity.getClassName();
        }
        return null;
    }

    public static boolean isAppOnTop() {
        String currentPackageName = AppApplication.getInstance().getPackageName();
        ActivityManager am = (ActivityManager) AppApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
        // False when no task is reported; otherwise true only if the top activity's package equals
        // this application's package name.
        return appTask != null && appTask.size() > 0
                && currentPackageName.equals(appTask.get(0).topActivity.getPackageName());
    }

    public static boolean hasActivities() {
        // True when the map exists and holds at least one entry.
        return (activities != null && activities.size() != 0);
    }

}
