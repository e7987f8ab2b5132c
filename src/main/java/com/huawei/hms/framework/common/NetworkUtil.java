/*
 * Reads the active network from the connectivity service and reports whether it is connected and
 * what type it is.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network, as the connectivity service reports it. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo active(Context context) {
        // A null Context or a missing service gives null, so both public methods report no network
        // instead of throwing.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        // A network can be active without being connected yet; only a connected one counts.
        return info != null && info.isConnected();
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 without one. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = active(context);
        return info == null ? -1 : info.getType();
    }
}
