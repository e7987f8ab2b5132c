package com.igexin.sdk.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app's own switch for starting the push SDK: the meta-data {@value #META_KEY}, on unless set false. */
public final class SdkInitSwitch {
    public static final String META_KEY = "com.igexin.sdk.INIT_SWITCH";
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean(META_KEY, true);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
