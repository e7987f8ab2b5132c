package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public final class MinSdkChecker {
    private MinSdkChecker() {
    }

    /** Android 6 and later take a notification's small icon as an Icon. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /** A message can go to an installed package as its JSON text. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return MzSystemUtils.isPackageInstalled(context, packageName);
    }
}
