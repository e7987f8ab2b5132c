package com.igexin.push.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.MessageSender;

import java.util.Calendar;

/** Checks of the device and the SDK's state that decide whether the push core may act. */
public final class PushEnvChecker {
    private PushEnvChecker() {
    }

    /** Whether the hour of {@code time} falls in the silent window the app set. */
    public static boolean isInQuietHours(long time) {
        if (!PushConfig.enableSilentTime || MessageSender.silentStart == MessageSender.silentEnd) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int start = MessageSender.silentStart;
        int end = MessageSender.silentEnd;
        return start < end ? hour >= start && hour < end : hour >= start || hour < end;
    }

    public static boolean isExpired() {
        return isExpired(System.currentTimeMillis());
    }

    /** Whether the session has lapsed (at {@code time}): the connection is down. */
    public static boolean isExpired(long time) {
        return !GlobalState.isConnected;
    }

    public static boolean isNetworkConnected() {
        Context context = GlobalState.context;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNotificationAllowed() {
        return PushConfig.enableNotify && isNotificationEnabled(GlobalState.context);
    }

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    public static boolean isActivityResolvable(Intent intent, Context context) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Whether the package a launch names has a launcher intent on this device. */
    public static boolean hasLaunchIntent(String packageName) {
        if (packageName == null || GlobalState.context == null) {
            return false;
        }
        PackageManager manager = GlobalState.context.getPackageManager();
        return manager.getLaunchIntentForPackage(packageName) != null;
    }

    /** Whether {@code host} is one of the push servers this app is set to use. */
    public static boolean isTrustedHost(String host) {
        for (String address : SDKUrlConfig.getDefaultXfrList()) {
            if (host.equals(Uri.parse(address).getHost())) {
                return true;
            }
        }
        return false;
    }

    /** Drops the state a stopped service leaves behind. */
    public static void cleanUp() {
        GlobalState.networkConnected = isNetworkConnected();
        GlobalState.reconnectDelay = 0L;
    }
}
