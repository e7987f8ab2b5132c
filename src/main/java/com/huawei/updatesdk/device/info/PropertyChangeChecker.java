/*
 * Checks whether a reflectively read string equals a fixed expected value, keeping the latest read
 * in cachedValue. Once a read has matched, later calls return true without reading again. A
 * mismatch or an empty read, including the empty fallback on failure, is read again on every call.
 */
package com.huawei.updatesdk.device.info;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.log.UpdateLog;

public class PropertyChangeChecker {
    private static String cachedValue = "";

    public static boolean matchesLastValue() {
        String expectedValue = StringDecoder._se_v1("").intern();

        if (expectedValue.equals(cachedValue)) {
            return true;
        }

        String currentValue = DeviceInfo.invokeStringMethod(
                StringDecoder._se_v1("").intern(), "");
        cachedValue = currentValue;

        StringBuilder log = new StringBuilder();
        log.append(StringDecoder._se_v1("").intern());
        log.append(currentValue);
        UpdateLog.info(StringDecoder._se_v1("").intern(), log.toString());

        if (!TextUtils.isEmpty(currentValue)) {
            return expectedValue.equals(currentValue);
        }
        return false;
    }
}
