package com.huawei.hms.feature.dynamic;

import android.content.Context;

/** Holds the app's Context for the feature modules, given at the app's start. */
public final class DynamicModuleInitializer {
    private static Context context;

    private DynamicModuleInitializer() {
    }

    public static void initializeModule(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
