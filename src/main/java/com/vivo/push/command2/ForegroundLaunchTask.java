/*
 * Brings this app to the front for a type-1 notification click. It scans up to 100 running tasks
 * for one whose top activity belongs to this package, and restarts that activity with the
 * notification params as extras. If no such task is found, it falls back to the package's launch
 * intent.
 */
package com.vivo.push.command2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger2;

import java.util.List;
import java.util.Map;

final class ForegroundLaunchTask implements Runnable {
    final ClickSkipHandler handler;
    final Context context;
    final Map params;

    ForegroundLaunchTask(ClickSkipHandler handler, Context context, Map params) {
        this.handler = handler;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        String tag = StringDecoder._se_v1("").intern();
        String curPackageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        // Any exception during the scan or the start is logged, after which the launcher fallback
        // below still runs.
        try {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
            if (runningTaskInfoList != null) {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                    ComponentName componentName = runningTaskInfo.topActivity;
                    // The first task in list order whose top activity is in this package wins. Its
                    // component is restarted with the NEW_TASK and CLEAR_TOP flags, and the method
                    // returns.
                    if (componentName.getPackageName().equals(curPackageName)) {
                        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                        sb.append(componentName.getClassName());
                        Logger2.debug(tag, sb.toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        ClickSkipHandler.putExtras(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
        }
        // no task of this app found: fall back to the launcher activity
        Intent backupLaunchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        // A null launch intent means the package has no launcher activity, so only an error is
        // logged.
        if (backupLaunchIntent != null) {
            backupLaunchIntent.setFlags(268435456);
            ClickSkipHandler.putExtras(backupLaunchIntent, this.params);
            this.context.startActivity(backupLaunchIntent);
            return;
        }
        Logger2.error(tag, StringDecoder._se_v1("").intern());
    }
}
