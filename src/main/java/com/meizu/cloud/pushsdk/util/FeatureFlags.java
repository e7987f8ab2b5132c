/*
 * Reads two boolean flags by calling static no-argument methods on classes looked up by name
 * through ClassSource. Each method returns the InvokeResult as is, so callers check its success
 * flag before using the value.
 */
package com.meizu.cloud.pushsdk.util;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.reflect.InvokeResult;

public class FeatureFlags {
    public static InvokeResult<Boolean> isPushAllowed() {
        ClassSource classSource = ClassSource.forName(StringDecoder.decode("").intern());
        Class[] paramTypes = new Class[0];
        return classSource.getMethod(StringDecoder.decode("").intern(), paramTypes).invokeStatic();
    }

    public static InvokeResult<Boolean> isPushEnabled() {
        ClassSource classSource = ClassSource.forName(StringDecoder.decode("").intern());
        Class[] paramTypes = new Class[0];
        return classSource.getMethod(StringDecoder.decode("").intern(), paramTypes).invokeStatic();
    }
}
