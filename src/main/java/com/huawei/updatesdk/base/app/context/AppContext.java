package com.huawei.updatesdk.base.app.context;

import android.content.Context;

import java.io.File;

/** The update SDK's hold on the app's Context, given at the app's start, and its download folder. */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Where update packages are downloaded: the app's files folder, "updatesdk". */
    public String getStorageDir() {
        File dir = new File(context.getFilesDir(), "updatesdk");
        dir.mkdirs();
        return dir.getPath();
    }
}
