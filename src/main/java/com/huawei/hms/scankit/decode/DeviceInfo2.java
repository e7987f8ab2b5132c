/*
 * Static helpers that read device and app details: the package name, the version name, the Android
 * ID, one manifest meta-data value, and string properties fetched by calling a static (String,
 * String) method on a class that is found by name at runtime. The property path runs getTag or
 * getDisplayVersion to getStringOrDefault or lookupString, then invokeStaticByName, then
 * invokeStatic. Each failure along that path is logged and becomes null, which lookupString
 * replaces with the caller's default. The class holds no state.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DeviceInfo2 {
    public static String getTag() {
        // Looks up the property under the decoded key through both lookup classes and yields ""
        // when neither has a value.
        return getStringOrDefault(StringDecoder.decode("").intern(), "");
    }

    public static String getVersionName(Context input) {
        String version = "";
        if (input == null) {
            return "";
        }

        // A NameNotFoundException is logged and leaves the initial "" as the result, the same as a
        // null context.
        try {
            version = input.getPackageManager().getPackageInfo(getPackageName(input), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        }

        return version;
    }

    public static String getDisplayVersion() {
        // The reflected property is tried first, and Build.DISPLAY is used only when that property
        // comes back null or empty.
        String displayVersion = lookupString(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(), "");
        String tag = StringDecoder.decode("").intern();
        Logger2.debug(tag, StringDecoder.decode("").intern() + displayVersion);
        if (TextUtils.isEmpty(displayVersion)) {
            displayVersion = Build.DISPLAY;
            Logger2.debug(tag, StringDecoder.decode("").intern() + displayVersion);
        }
        return displayVersion;
    }

    public static String getStringOrDefault(String name, String defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        // The second lookup class is tried only when the first gives an empty value. With a
        // non-empty default such as "x", a failed first lookup returns "x", so the second class is
        // never asked.
        String value = lookupString(StringDecoder.decode("").intern(),
                name, defaultValue);
        if (TextUtils.isEmpty(value)) {
            value = lookupString(StringDecoder.decode("").intern(), name, defaultValue);
        }

        return value;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // The Secure setting is read under the decoded key, and a null context yields "" without
        // touching the resolver.
        return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode("").intern());
    }

    // Meta-data values longer than 256 characters are ignored.
    public static String getMetaData(Context context) {
        // This decoded value is returned whenever nothing usable is found: no application info, no
        // meta-data bundle, a missing key, an over-long value, or an unknown package.
        String value = StringDecoder.decode("").intern();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return value;
            }
            Bundle metaData = applicationInfo.metaData;
            // Bundle.get returns the stored object of any type, so numbers and booleans in the
            // manifest become text through toString.
            Object metaValue = metaData.get(StringDecoder.decode("").intern());
            if (metaValue != null) {
                String text = metaValue.toString();
                if (text.length() > 256) {
                    return value;
                }
                value = text;
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return value;
        }
    }

    public static Object invokeStaticByName(String className, String methodName, Class[] typeArguments,
                                            Object[] valueArguments) {
        String tag = StringDecoder.decode("").intern();
        try {
            // Only ClassNotFoundException and argument-shape errors are caught here, and both turn
            // into a logged null. Errors raised while invoking are already handled inside
            // invokeStatic.
            return invokeStatic(Class.forName(className), methodName, typeArguments, valueArguments);
        } catch (ClassNotFoundException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        } catch (DeviceInfo2.InvokeException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        }
        return null;
    }

    // Calls a static (String, String) method of the named class; falls back to the default value.
    public static String lookupString(String className, String key, String defaultValue) {
        // The default stays when the reflected call fails for any reason or when the method itself
        // returns null.
        String resultValue = defaultValue;
        Object value = invokeStaticByName(className, StringDecoder.decode("").intern(),
                new Class[]{String.class, String.class}, new Object[]{key, defaultValue});
        if (value != null) {
            resultValue = (String) value;
        }
        return resultValue;
    }

    public static Object invokeStatic(Class inputClass, String methodName, Class[] typeArguments,
                                      Object[] valueArguments) throws DeviceInfo2.InvokeException {
        String tag = StringDecoder.decode("").intern();

        // Argument arrays are checked before any lookup. Null types with null values means a
        // method with no parameters, and any other null pairing or length mismatch throws
        // InvokeException.
        if (inputClass == null) {
            throw new DeviceInfo2.InvokeException(StringDecoder.decode("").intern());
        }

        if (typeArguments == null) {
            if (valueArguments != null) {
                throw new DeviceInfo2.InvokeException(StringDecoder.decode("").intern());
            }
        } else {
            if (valueArguments == null) {
                throw new DeviceInfo2.InvokeException(StringDecoder.decode("").intern());
            }

            if (typeArguments.length != valueArguments.length) {
                // For example, 2 types and 3 values put both counts into the message.
                throw new DeviceInfo2.InvokeException(StrBuilder.create(StringDecoder.decode("").intern())
                        .append(typeArguments.length).append(StringDecoder.decode("").intern()).append(valueArguments.length).toString());
            }
        }

        try {
            // getMethod finds only public methods, including inherited ones. The null receiver
            // passed to invoke means the method must be static.
            Method ex = inputClass.getMethod(methodName, typeArguments);

            String message;
            try {
                return ex.invoke(null, valueArguments);
            } catch (IllegalAccessException e) {
                message = StringDecoder.decode("").intern();
            } catch (IllegalArgumentException e) {
                message = StringDecoder.decode("").intern();
            } catch (InvocationTargetException e) {
                message = StringDecoder.decode("").intern();
            }

            // Access, argument and invocation failures share this single log call, and the caller
            // only ever sees null.
            Logger2.error(tag, message);
            return null;
        } catch (NoSuchMethodException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
            return null;
        }
    }

    /**
     * Checked exception that carries argument-shape problems from invokeStatic up to
     * invokeStaticByName, where it is logged.
     */
    private static class InvokeException extends Exception {
        public InvokeException(String tag) {
            super(tag);
        }
    }
}
