package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** What the app sets for its push notifications: the icon, and the package a click opens. */
public class PushNotificationBuilder {
    private final Context context;
    private final int smallIcon = android.R.drawable.stat_notify_chat;
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
        this.context = context;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    /** The package a click opens: the one set, else the app's own. */
    public String getClickPackageName() {
        return clickPackageName == null ? context.getPackageName() : clickPackageName;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }
}
