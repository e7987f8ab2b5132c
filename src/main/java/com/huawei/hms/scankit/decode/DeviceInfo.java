/*
 * Static helpers that read app, device, locale and network details from Android platform APIs and
 * return them as strings. Two builders sit beside them: one turns a Bundle into an AppInfo, and
 * one flattens an InfoProvider into an ordered string map. The class keeps no state between calls,
 * and each value is read fresh from the Context, the Build constants or a system service.
 * getSettingInfo combines getNetworkType and getNetworkOperator. getNetworkType returns its
 * default label unless a permission check passes. Most keys and labels are produced by
 * StringDecoder at run time.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class DeviceInfo {
    public static final String TAG = "";

    /**
     * A null bundle gives a default AppInfo without touching the context. Otherwise six values are
     * read in order and passed to the AppInfo constructor. Bundle.getString gives null for an
     * absent key and getBoolean gives false, so missing entries arrive as null or false.
     */
    public static AppInfo fromBundle(Context context, Bundle bundle) {
        if (bundle == null) {
            return new AppInfo();
        }
        String packageName = bundle.getString(StringDecoder.decode("").intern());
        // A null or empty package name is logged and replaced by the calling app's own package
        // name, so the AppInfo still gets a package name when the bundle lacks one.
        if (packageName == null || packageName.equals("")) {
            Logger2.warn(TAG, StringDecoder.decode("").intern());
            packageName = context.getPackageName();
        }
        return new AppInfo(packageName, bundle.getString(StringDecoder.decode("").intern()), bundle.getString(StringDecoder.decode("").intern()), bundle.getString(StringDecoder.decode("").intern()), bundle.getBoolean(StringDecoder.decode("").intern()), bundle.getString(StringDecoder.decode("").intern()));
    }

    public static String getEmptyValue() {
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getFixedValue() {
        return StringDecoder.decode("").intern();
    }

    /**
     * Calls each of the twenty provider getters once and stores the results in a LinkedHashMap.
     * That map keeps insertion order, so iterating it yields the fields in exactly the order of
     * the calls below. Null values from the provider are stored as they are, because LinkedHashMap
     * accepts them.
     */
    public static LinkedHashMap<String, String> toMap(InfoProvider infoProvider) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        String transactionId = infoProvider.getTransactionId();
        linkedHashMap.put(StringDecoder.decode("").intern(), transactionId);
        String appPackageName = infoProvider.getAppPackageName();
        linkedHashMap.put(StringDecoder.decode("").intern(), appPackageName);
        String appVersion = infoProvider.getAppVersion();
        linkedHashMap.put(StringDecoder.decode("").intern(), appVersion);
        String sdkVersion = infoProvider.getSdkVersion();
        linkedHashMap.put(StringDecoder.decode("").intern(), sdkVersion);
        String apiName = infoProvider.getApiName();
        linkedHashMap.put(StringDecoder.decode("").intern(), apiName);
        String scanType = infoProvider.getScanType();
        linkedHashMap.put(StringDecoder.decode("").intern(), scanType);
        String deviceModel = infoProvider.getDeviceModel();
        linkedHashMap.put(StringDecoder.decode("").intern(), deviceModel);
        String deviceBrand = infoProvider.getDeviceBrand();
        linkedHashMap.put(StringDecoder.decode("").intern(), deviceBrand);
        String osVersion = infoProvider.getOsVersion();
        linkedHashMap.put(StringDecoder.decode("").intern(), osVersion);
        String networkType = infoProvider.getNetworkType();
        linkedHashMap.put(StringDecoder.decode("").intern(), networkType);
        String networkOperator = infoProvider.getNetworkOperator();
        linkedHashMap.put(StringDecoder.decode("").intern(), networkOperator);
        String callTime = infoProvider.getCallTime();
        linkedHashMap.put(StringDecoder.decode("").intern(), callTime);
        String costTime = infoProvider.getCostTime();
        linkedHashMap.put(StringDecoder.decode("").intern(), costTime);
        String result = infoProvider.getResult();
        linkedHashMap.put(StringDecoder.decode("").intern(), result);
        String errorCode = infoProvider.getErrorCode();
        linkedHashMap.put(StringDecoder.decode("").intern(), errorCode);
        String countryCode = infoProvider.getCountryCode();
        linkedHashMap.put(StringDecoder.decode("").intern(), countryCode);
        String appId = infoProvider.getAppId();
        linkedHashMap.put(StringDecoder.decode("").intern(), appId);
        String serviceName = infoProvider.getServiceName();
        linkedHashMap.put(StringDecoder.decode("").intern(), serviceName);
        String emuiVersion = infoProvider.getEmuiVersion();
        linkedHashMap.put(StringDecoder.decode("").intern(), emuiVersion);
        String eventId = infoProvider.getEventId();
        linkedHashMap.put(StringDecoder.decode("").intern(), eventId);
        return linkedHashMap;
    }

    /** Calls a static String method on a class looked up by name; null if it is missing, "" on other failures. */
    public static String getReflectedValue() {
        String className = StringDecoder.decode("").intern();
        String methodName = StringDecoder.decode("").intern();
        String argument = StringDecoder.decode("").intern();
        // An InvocationTargetException thrown inside the called method, and any access error, land
        // in the general catch. The specific multi-catch must come before it, or the code does not
        // compile.
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getDeclaredMethod(methodName, new Class[]{String.class});
            // The Class object is passed as the receiver. For a static method Method.invoke
            // ignores the receiver.
            return (String) method.invoke(cls, new Object[]{argument});
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The result comes from four tiers. The first decoded default label is returned when the
     * context is null, the permission is not granted, no active network is found, or the network
     * is neither Wi-Fi nor mobile. Wi-Fi gets a fixed label, and a mobile network gets a label
     * chosen from TelephonyManager's network type.
     */
    public static String getNetworkType(Context context) {
        String networkType = StringDecoder.decode("").intern();
        if (context == null) {
            return networkType;
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String permission = StringDecoder.decode("").intern();
        // checkPermission returns 0 (PackageManager.PERMISSION_GRANTED) when the app holds the
        // permission. Any other result returns the default label.
        if (!(packageManager.checkPermission(permission, packageName) == 0)) {
            return networkType;
        }
        String connectivityService = StringDecoder.decode("").intern();
        NetworkInfo networkInfo = null;
        try {
            networkInfo = ((ConnectivityManager) context.getSystemService(connectivityService)).getActiveNetworkInfo();
        } catch (SecurityException e) {
            Logger2.warn(TAG, StringDecoder.decode("").intern());
        }
        // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE. The inverted test
        // sends Wi-Fi to the else branch.
        if (networkInfo == null || networkInfo.getType() != 1) {
            if (networkInfo != null && networkInfo.getType() == 0) {
                String subtypeName = networkInfo.getSubtypeName();
                String telephonyService = StringDecoder.decode("").intern();
                // Mobile networks are grouped by TelephonyManager's network-type constants. 1, 2,
                // 4, 7 and 11 (GPRS, EDGE, CDMA, 1xRTT, iDEN) return one label. 3, 5, 6, 8, 9, 10,
                // 12, 14 and 15 (UMTS, the EVDO and HSPA variants, eHRPD) break to the shared
                // label after the switch. 13 (LTE) returns its own label.
                switch (((TelephonyManager) context.getSystemService(telephonyService)).getNetworkType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return StringDecoder.decode("").intern();
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        break;
                    case 13:
                        return StringDecoder.decode("").intern();
                    // Any other type code, such as 0 for an unknown type, is settled by the
                    // subtype name. A case-insensitive match with one of three decoded names falls
                    // through to the shared label after the switch. Anything else is returned as
                    // the raw subtype name.
                    default:
                        String knownSubtype = StringDecoder.decode("").intern();
                        if (subtypeName.equalsIgnoreCase(knownSubtype) || subtypeName.equalsIgnoreCase(StringDecoder.decode("").intern()) || subtypeName.equalsIgnoreCase(StringDecoder.decode("").intern())) {
                            break;
                        } else {
                            return subtypeName;
                        }
                }
                return StringDecoder.decode("").intern();
            }
        } else {
            return StringDecoder.decode("").intern();
        }
        // Reached when there is no active network, or when the active one is neither Wi-Fi nor
        // mobile.
        return networkType;
    }

    public static String getNetworkOperator(Context context) {
        // A null context gives an empty string. Otherwise TelephonyManager.getNetworkOperator
        // returns the registered operator's numeric MCC+MNC, which can be empty when no operator
        // is registered.
        return context == null ? "" : ((TelephonyManager) context.getSystemService(StringDecoder.decode("").intern())).getNetworkOperator();
    }

    /** The app's version name, or "". */
    public static String getAppInfo(Context context) {
        try {
            // Flags 0 asks for no extra package details. versionName is optional in a manifest and
            // can be null; that case yields an empty string, the same as a failed lookup.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's language and country. */
    public static String getContextInfo(Context context) {
        // getLocales needs API level 24. Index 0 is the user's top-priority locale, and
        // Locale.toString joins language and country with an underscore, e.g. en_US.
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /** The network type, and with {@code withOperator} the operator after a '/'. */
    public static String getSettingInfo(Context context, boolean withOperator) {
        String network = getNetworkType(context);
        // The network type is read first in both cases. When withOperator is false, the operator
        // is never queried.
        return withOperator ? network + '/' + getNetworkOperator(context) : network;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** "tablet" on a large screen, else "phone". */
    public static String getDeviceType() {
        // Resources.getSystem reports the system configuration rather than this app's.
        // smallestScreenWidthDp is the shorter screen side, so rotating the device does not change
        // the answer: 411 dp gives phone and 800 dp gives tablet.
        android.content.res.Configuration configuration = android.content.res.Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    public static String getAppName(Context context) {
        // loadLabel resolves the label through the package manager and returns a CharSequence,
        // which is converted to a String here.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The device's two ids: its Android id and its build fingerprint. */
    public static android.util.Pair<String, String> readIdPair(Context context) {
        return new android.util.Pair<>(DeviceInfo2.getAndroidId(context), Build.FINGERPRINT);
    }
}
