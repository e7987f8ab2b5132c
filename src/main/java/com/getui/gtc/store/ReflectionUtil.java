/*
 * Loads a class by name, builds an instance through its first declared constructor and invokes a
 * no-argument declared method on it. The result is returned as a String or an int. All three
 * methods follow the same steps and differ in the method name looked up and how the result is
 * cast. Any Throwable, from a missing class to a failing constructor, is logged with a prefix and
 * turned into the default, null or 0. Access checks are turned off for all constructors and the
 * chosen method so that non-public members can be called.
 */
package com.getui.gtc.store;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.log.DebugLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectionUtil {

    public static String readStringViaReflection(String classPath) {
        String str = null;
        try {
            Class<?> clazz = Class.forName(classPath);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            // newInstance is called with no arguments, so it only succeeds when this first
            // declared constructor takes none. The reflection API does not specify the order of
            // declared constructors, which matters for classes that have several.
            Constructor<?> constructor = constructors[0];
            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            // A non-String result throws ClassCastException, which is caught below and leaves str
            // null.
            str = (String) method.invoke(constructor.newInstance());
        } catch (Throwable t) {
            DebugLog.logDetail(StringDecoder._se_v1("").intern() + t.toString());
        }
        return str;
    }

    public static int readIntViaReflection(String classPath) {
        int res = 0;
        try {
            Class<?> clazz = Class.forName(classPath);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            // Unboxing a null result throws NullPointerException, and a non-Integer result throws
            // ClassCastException; both are caught and res stays 0.
            res = (Integer) method.invoke(constructor.newInstance());
        } catch (Throwable t) {
            DebugLog.logDetail(StringDecoder._se_v1("").intern() + t.toString());
        }
        return res;
    }

    /**
     * Follows the same steps as readStringViaReflection, taking its method name and log prefix
     * from its own literals.
     */
    public static String readStringViaReflectionRetry(String classPath) {
        String str = null;
        try {
            Class<?> clazz = Class.forName(classPath);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            str = (String) method.invoke(constructor.newInstance());
        } catch (Throwable t) {
            DebugLog.logDetail(StringDecoder._se_v1("").intern() + t.toString());
        }
        return str;
    }
}
