/*
 * Computes a state once and caches it for the life of the process, with -1 marking it as not yet
 * computed. The state is 0 when two reflectively read strings both equal their fixed expected
 * values, and 1 otherwise. The second read happens only when the first one matches.
 */
package com.huawei.updatesdk.device.info;

import apkmanager.stringen.v1.StringDecoder;

public class PropertyStateCheck {

    private static int cachedState = -1;

    public static int detectState() {
        if (cachedState == -1) {
            String firstValue = DeviceInfo.invokeStringMethod(
                    StringDecoder._se_v1("").intern(), "");
            String expectedValue = StringDecoder._se_v1("").intern();

            if (expectedValue.equals(firstValue) &&
                    StringDecoder._se_v1("").intern().equals(DeviceInfo.invokeStringMethod(
                            StringDecoder._se_v1("").intern(), ""))) {
                cachedState = 0;
            } else {
                cachedState = 1;
            }
        }
        return cachedState;
    }
}
