package com.getui.gtc.base;

import android.content.Context;
import android.os.Environment;

/** Holds the app's Context for the gtc core; the app's start hands it over. */
public final class GtcProvider {
    private static Context context;

    private GtcProvider() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context context() {
        return context;
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
