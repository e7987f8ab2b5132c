package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hms.feature.dynamic.DynamicModule;

import java.lang.reflect.InvocationTargetException;

/** The scan kit's remote module. */
public final class j {
    private j() {
    }

    /** HMS Core's Context with its code, where the remote decoder lives; fails when HMS Core is not installed. */
    public static Context d(Context context) throws NoSuchMethodException, InvocationTargetException {
        try {
            return context.createPackageContext(DynamicModule.REMOTE_PACKAGE,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new InvocationTargetException(e);
        }
    }
}
