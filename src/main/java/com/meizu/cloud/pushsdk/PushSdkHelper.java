package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.LogWriters;

public final class PushSdkHelper {
    private PushSdkHelper() {
    }

    /** A task handed to the push service: the log of its run is written out now. */
    public static void onTaskDispatched(Context context) {
        LogWriters.get().flush(true);
    }
}
