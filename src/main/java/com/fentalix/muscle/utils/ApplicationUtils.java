/*
 * Compares the task the system reports first against this app: whether its top or base activity
 * belongs to this package, or whether its top activity is a given class. Each method asks
 * ActivityManager.getRunningTasks for a single task and reads entry 0, so an empty list throws
 * IndexOutOfBoundsException.
 */
package com.fentalix.muscle.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.fentalix.muscle.log.MyLog;

/**
 * Android 获得当前界面的包名
 */

public class ApplicationUtils {

    private static final String TAG = "ApplicationUtils";

    public static boolean isMyselfApplication(Context context) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // topActivity is the activity now on top of that task.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String topActivitypackageName = cn.getPackageName();
        String applicationPackageName = context.getApplicationContext()
                .getPackageName();
        MyLog.d(TAG, "当前应用程序的包名 = " + topActivitypackageName + " 自己应用程序的包名 ="
                + applicationPackageName);
        // A null package name counts as this app, so the method returns true then.
        return topActivitypackageName == null || topActivitypackageName
                .equals(applicationPackageName);
    }

    public static boolean isMyselfApplicationOfNewsly(Context context) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // baseActivity is the activity that started the task, so this returns true while the task
        // began in this app even if another app's activity is on top.
        ComponentName cn = am.getRunningTasks(1).get(0).baseActivity;
        String baseActivityPackageName = cn.getPackageName();
        String applicationPackageName = context.getApplicationContext()
                .getPackageName();
        MyLog.d(TAG, "当前应用程序的包名 = " + baseActivityPackageName + " 自己应用程序的包名 ="
                + applicationPackageName);
        // As above, a null package name counts as this app.
        return baseActivityPackageName == null || baseActivityPackageName
                .equals(applicationPackageName);
    }

    public static boolean isDefaultActivity(Class defClassName, Context contex) {
        String defName = null;
        ActivityManager manager = (ActivityManager) contex
                .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        defName = cn.getClassName();
        // Class.getName and ComponentName.getClassName both give the fully qualified class name,
        // so the match is exact by full name.
        return defClassName.getName().equals(defName);
    }

}
