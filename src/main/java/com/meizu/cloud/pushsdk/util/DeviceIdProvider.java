/*
 * Produces a device identifier and caches it in a static field. When a system property read
 * through SystemPropertyReader is non-empty, the id is built from Build.SERIAL and getExtraId.
 * Otherwise it comes from a static method called by reflection, falling back to
 * TelephonyManager.getDeviceId. Failures yield null rather than exceptions.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;

public class DeviceIdProvider {
    private static String cachedDeviceId = "";

    /**
     * Only a non-empty result is reused; a null or empty id is stored but recomputed on the next
     * call. Not synchronized, so concurrent first calls may each compute the id.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        String deviceId = !isPropertyEmpty() ? buildSerialId(context) : getTelephonyId(context);
        cachedDeviceId = deviceId;
        return deviceId;
    }

    public static String getExtraId(Context context) {
        return null;
    }

    /**
     * Uses the reflective result when the call succeeded and returned non-empty text. Otherwise it
     * asks the TelephonyManager system service and returns null if that service is absent. Any
     * exception returns null, including a ClassCastException when the reflective result is not a
     * CharSequence.
     */
    public static String getTelephonyId(Context context) {
        String deviceId;
        try {
            InvokeResult result = ClassSource.forName(StringDecoder.decode("").intern()).getMethod(StringDecoder.decode("").intern(), new Class[0]).invokeStatic();
            if (!result.success || TextUtils.isEmpty((CharSequence) result.result)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                } else {
                    deviceId = null;
                }
                return deviceId;
            }
            return (String) result.result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the property is null or empty; the value is logged either way.
     */
    public static boolean isPropertyEmpty() {
        String value = SystemPropertyReader.get(StringDecoder.decode("").intern());
        boolean empty = TextUtils.isEmpty(value);
        String tag = StringDecoder.decode("").intern();
        if (empty) {
            DebugLogger.i(tag, StringDecoder.decode("").intern());
            return true;
        }
        DebugLogger.i(tag, StringDecoder.decode("").intern() + value);
        return false;
    }

    /**
     * Returns null unless both the serial and the extra id are non-empty. The result is the serial
     * followed by the extra id, with one fixed substring removed and then upper-cased. For
     * example, serial S1 and extra id ab give S1AB when that substring does not occur.
     */
    private static String buildSerialId(Context context) {
        StringBuilder sb = new StringBuilder();
        String serial = Build.SERIAL;
        String message = StringDecoder.decode("").intern() + serial;
        String tag = StringDecoder.decode("").intern();
        DebugLogger.i(tag, message);
        if (!TextUtils.isEmpty(serial)) {
            sb.append(serial);
            String extraId = getExtraId(context);
            DebugLogger.e(tag, StringDecoder.decode("").intern() + extraId);
            if (TextUtils.isEmpty(extraId)) {
                return null;
            }
            sb.append(extraId.replace(StringDecoder.decode("").intern(), "").toUpperCase());
            return sb.toString();
        }
        return null;
    }
}
