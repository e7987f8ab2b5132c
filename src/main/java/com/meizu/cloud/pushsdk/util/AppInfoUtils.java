/*
 * Reads and writes per-package push settings in one SharedPreferences file. Each key is the
 * package name, a dot and a field name. getInstallTime asks the PackageManager instead. Writers
 * use apply, which returns before the disk write, except removeNotificationIdByMessageId, which
 * uses commit.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/** The push state of each package, kept in the app's SharedPreferences under "<package>.<field>". */
public final class AppInfoUtils {
    /**
     * This is the file that every accessor opens; a different name would start from empty state.
     */
    public static final String PREFS = "com.meizu.cloud.pushsdk";

    private AppInfoUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Both switches default to on when nothing is stored for the package.
     */
    public static boolean getNotificationSwitch(Context context, String packageName) {
        return prefs(context).getBoolean(packageName + ".notification_switch", true);
    }

    public static boolean getMessageSwitch(Context context, String packageName) {
        return prefs(context).getBoolean(packageName + ".message_switch", true);
    }

    /**
     * Returns null when the package has no stored push id.
     */
    public static String getPushId(Context context, String packageName) {
        return prefs(context).getString(packageName + ".push_id", null);
    }

    public static void setPushId(Context context, String pushId, String packageName) {
        prefs(context).edit().putString(packageName + ".push_id", pushId).apply();
    }

    public static int getPushIdExpireTime(Context context, String packageName) {
        // Returns 0 when no expiry is stored for the package.
        return prefs(context).getInt(packageName + ".push_id_expire", 0);
    }

    public static void setPushIdExpireTime(Context context, int expireTime, String packageName) {
        prefs(context).edit().putInt(packageName + ".push_id_expire", expireTime).apply();
    }

    public static boolean getMessageFlag(Context context, String packageName) {
        // Defaults to false when no flag is stored.
        return prefs(context).getBoolean(packageName + ".message_flag", false);
    }

    public static void setMessageFlag(Context context, String packageName, boolean flag) {
        prefs(context).edit().putBoolean(packageName + ".message_flag", flag).apply();
    }

    public static String getAlias(Context context, String packageName) {
        return prefs(context).getString(packageName + ".alias", null);
    }

    public static void setAlias(Context context, String packageName, String alias) {
        prefs(context).edit().putString(packageName + ".alias", alias).apply();
    }

    /**
     * The key is the package, ".notification." and the message id, so package com.example with
     * message 42 reads com.example.notification.42. The result is 0 when no mapping is stored.
     */
    public static int getNotificationIdByMessageId(Context context, String packageName, String messageId) {
        return prefs(context).getInt(packageName + ".notification." + messageId, 0);
    }

    public static boolean removeNotificationIdByMessageId(Context context, String packageName, String messageId) {
        // commit writes synchronously and returns whether the change reached storage; removing an
        // absent key still commits.
        return prefs(context).edit().remove(packageName + ".notification." + messageId).commit();
    }

    /** When the package was installed, 0 when it is not. */
    public static long getInstallTime(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package data. A missing package, or a null along the chain,
            // yields 0 through the catch.
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return 0;
        }
    }
}
