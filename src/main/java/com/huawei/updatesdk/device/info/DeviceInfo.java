/*
 * Gathers device, locale, display and package facts for the update SDK through static helpers
 * built on Android's PackageManager, Configuration, DisplayMetrics and Build, plus reflective
 * calls into classes named at runtime. The reflective helpers invokeIntMethod and
 * invokeStringMethod return their default on any failure, and several other methods and classes
 * lean on them. One eager singleton is built during class initialization; its constructor reads
 * two integers once, which the instance getters then report. The feature signature is computed on
 * first use and then cached in a static field.
 */
package com.huawei.updatesdk.device.info;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.translation.StringTranslator;
import com.huawei.updatesdk.translation.StringUtils2;
import com.huawei.updatesdk.support.platform.ApiLevelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {
    /**
     * Created during class initialization, before the static fields below it are assigned; this is
     * workable because the constructor only calls static methods that use no static state.
     */
    private static DeviceInfo instance = new DeviceInfo();
    /**
     * Read once when the class loads, with an empty string as the fallback if the reflective call
     * fails.
     */
    public static final String SYSTEM_PROPERTY_VALUE = invokeStringMethod(StringDecoder._se_v1("").intern(), "");
    private static String featureSignature = null;
    private int propertyLevel = 0;
    private int propertyFlag = 0;

    // Reads an int through a reflectively resolved static getter; falls back to the given default on any failure.
    public static int invokeIntMethod(String key, int i) {
        try {
            // Looks up a static method taking (String, int) on a runtime-named class and passes
            // key and the default. A null result fails when unboxed to int, which also ends in the
            // fallback.
            return (Integer) Class.forName(StringDecoder._se_v1("").intern()).getMethod(StringDecoder._se_v1("").intern(), String.class, Integer.TYPE).invoke(null, key, Integer.valueOf(i));
        } catch (Throwable th) {
            UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
            return i;
        }
    }

    /**
     * Built by joining getFeatureNames with a separator on the first call and then cached
     * statically, so later calls return the cached text whatever context they pass.
     */
    static String getFeatureSignature(Context context) {
        if (featureSignature == null) {
            featureSignature = StringUtils2.join(getFeatureNames(context), StringDecoder._se_v1("").intern());
        }
        return featureSignature;
    }

    /**
     * Returns the named package's version name, or an empty string if the lookup throws, for
     * example when the package is not installed. A null versionName comes back as the text "null",
     * because StringBuilder appends it that way.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 16);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(packageInfo.versionName);
            return stringBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Reads a String through a reflectively resolved static getter; falls back to the given default on any failure.
    public static String invokeStringMethod(String s, String s2) {
        try {
            return (String) Class.forName(StringDecoder._se_v1("").intern()).getMethod(StringDecoder._se_v1("").intern(), String.class, String.class).invoke(null, s, s2);
        } catch (Throwable th) {
            UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
            return s2;
        }
    }

    /**
     * Builds a new list of the strings for which isExcluded is false, keeping their order; the
     * input list is left unchanged.
     */
    public static List<String> removeMatching(List<String> strings, String[] strArr) {
        List<String> arrayList = new ArrayList<>();
        for (String str : strings) {
            if (!isExcluded(str, strArr)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    /**
     * Over all patterns, i2 counts those ending in a separator followed by str, and i counts those
     * that neither start with the prefix nor contain the marker. i3 is only a flag, set to 1 if
     * any pattern starts with the prefix. The string is excluded when i3 + i equals i2. With an
     * empty pattern array both sides are 0, so every string counts as excluded.
     */
    static boolean isExcluded(String str, String[] strArr) {
        boolean z = false;
        int i = 0;
        int i2 = 0;
        int i3 = i2;
        for (String str2 : strArr) {
            if (str2.startsWith(StringDecoder._se_v1("").intern())) {
                i3 = 1;
            } else if (!str2.contains(StringDecoder._se_v1("").intern())) {
                i++;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder._se_v1("").intern());
            stringBuilder.append(str);
            if (str2.endsWith(stringBuilder.toString())) {
                i2++;
            }
        }
        if (i3 + i == i2) {
            z = true;
        }
        return z;
    }

    public static String getTruncatedVersion(Context context, String packageName) {
        String versionName = getVersionName(context, packageName);
        int i = 0;
        int i2 = 0;
        for (; i2 < versionName.length() && i < 3; i2++) {
            if (versionName.charAt(i2) == '.') {
                i++;
            }
        }
        if (3 == i) {
            versionName = versionName.substring(0, i2 - 1);
        }
        return versionName;
    }

    /**
     * Passes the name of each system feature through StringTranslator.translate and skips entries
     * whose name is null. A null feature array yields an empty list.
     */
    private static List<String> getFeatureNames(Context context) {
        List<String> arrayList = new ArrayList<>();
        FeatureInfo[] systemAvailableFeatures = context.getPackageManager().getSystemAvailableFeatures();
        if (systemAvailableFeatures != null) {
            for (FeatureInfo featureInfo : systemAvailableFeatures) {
                if (featureInfo.name != null) {
                    arrayList.add(StringTranslator.translate(featureInfo.name));
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns null when the service is not a WindowManager or there is no default display; callers
     * turn that into an empty string.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        Object systemService = context.getSystemService(StringDecoder._se_v1("").intern());
        WindowManager windowManager = null;
        if (systemService instanceof WindowManager) {
            windowManager = (WindowManager) systemService;
        }
        if (windowManager == null) {
            return null;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        if (defaultDisplay == null) {
            return null;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Reads a static field of a runtime-named class and returns its text. A null value or any
     * thrown Throwable falls back to Build.DISPLAY.
     */
    public static String getSystemDisplayVersion() {
        try {
            Object obj = Class.forName(StringDecoder._se_v1("").intern()).getField(StringDecoder._se_v1("").intern()).get(null);
            if (obj == null) {
                return Build.DISPLAY;
            }
            return obj.toString();
        } catch (IllegalAccessException e) {
            return Build.DISPLAY;
        } catch (NoSuchFieldException e2) {
            return Build.DISPLAY;
        } catch (ClassNotFoundException e3) {
            return Build.DISPLAY;
        } catch (Throwable th) {
            return Build.DISPLAY;
        }
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * On API 24 and later, collects each distinct non-empty language from the configured locale
     * list, in order. Older versions add only the primary locale's language, without the empty or
     * duplicate check.
     */
    public static List<String> getLanguages(Context context) {
        List<String> arrayList = new ArrayList<>();
        int i = Build.VERSION.SDK_INT;
        Configuration configuration = context.getResources().getConfiguration();
        int i2 = 0;
        String language;
        if (i >= 24) {
            LocaleList locales = configuration.getLocales();
            while (i2 < locales.size()) {
                language = locales.get(i2).getLanguage();
                if (!(TextUtils.isEmpty(language) || arrayList.contains(language))) {
                    arrayList.add(language);
                }
                i2++;
            }
        } else {
            arrayList.add(configuration.locale.getLanguage());
        }
        return arrayList;
    }

    /**
     * When script and variant are both empty, joins language and country with a separator.
     * Otherwise it joins language, script, country and variant with separators, even if one of
     * script or variant is empty. Below API 21 the script is null, which TextUtils.isEmpty treats
     * as empty. The variant variable is reused to hold the result.
     */
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        String script = Build.VERSION.SDK_INT >= 21 ? locale.getScript() : null;
        if (TextUtils.isEmpty(script) && TextUtils.isEmpty(variant)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(language);
            stringBuilder.append(StringDecoder._se_v1("").intern());
            stringBuilder.append(country);
            variant = stringBuilder.toString();
        } else {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(language);
            stringBuilder2.append(StringDecoder._se_v1("").intern());
            stringBuilder2.append(script);
            stringBuilder2.append(StringDecoder._se_v1("").intern());
            stringBuilder2.append(country);
            stringBuilder2.append(StringDecoder._se_v1("").intern());
            stringBuilder2.append(variant);
            variant = stringBuilder2.toString();
        }
        return variant;
    }

    /**
     * Formats the default display as width, separator, height in pixels, so 1080 by 2340 becomes
     * "1080", the separator, then "2340". Returns an empty string when no metrics are available.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        if (displayMetrics == null) {
            return "";
        }
        String valueOf = String.valueOf(displayMetrics.widthPixels);
        String height = String.valueOf(displayMetrics.heightPixels);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(valueOf);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(height);
        return stringBuilder.toString();
    }

    /**
     * Returns densityDpi as decimal text, or an empty string when no metrics are available.
     */
    public static String getScreenDensity(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics == null ? "" : String.valueOf(displayMetrics.densityDpi);
    }

    /**
     * From API 21 returns Build.SUPPORTED_ABIS, or an empty array if it is null. Older versions
     * get a one-element array holding Build.CPU_ABI.
     */
    public static String[] getSupportedAbis() {
        String[] strArr;
        if (Build.VERSION.SDK_INT >= 21) {
            strArr = Build.SUPPORTED_ABIS;
            if (strArr != null) {
                return strArr;
            }
            return new String[0];
        }
        strArr = new String[1];
        strArr[0] = Build.CPU_ABI;
        return strArr;
    }

    /**
     * Returns 2 when the reflectively read string contains a fixed substring, otherwise 1.
     */
    public static int detectMode() {
        return invokeStringMethod(StringDecoder._se_v1("").intern(), "").contains(StringDecoder._se_v1("").intern()) ? 2 : 1;
    }

    /**
     * Returns this app's own versionCode, turned into a string and parsed back, or 1 if the lookup
     * or the parse throws.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(packageInfo.versionCode);
            return Integer.parseInt(stringBuilder.toString());
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Like getLocaleTag, but never includes the variant: language and country, with the script
     * between them only when it is non-empty. A null default locale uses fixed fallback language
     * and country texts.
     */
    public static String getLocaleString() {
        Locale locale = Locale.getDefault();
        String script = "";
        String language;
        String country;
        if (locale != null) {
            language = locale.getLanguage();
            if (Build.VERSION.SDK_INT >= 21) {
                script = locale.getScript();
            }
            country = locale.getCountry();
        } else {
            language = StringDecoder._se_v1("").intern();
            country = StringDecoder._se_v1("").intern();
        }
        StringBuilder stringBuilder;
        if (TextUtils.isEmpty(script)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(language);
            stringBuilder.append(StringDecoder._se_v1("").intern());
            stringBuilder.append(country);
            return stringBuilder.toString();
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append(language);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(script);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(country);
        return stringBuilder.toString();
    }

    /**
     * Works like getVersionName, but for the calling app's own package, and returns null on
     * failure instead of an empty string.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append(packageInfo.versionName);
            return stringBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when ApiLevelManager reports a level above 0.
     */
    public static boolean isEnabled() {
        return ApiLevelManager.getInstance().getApiLevel() > 0;
    }

    /**
     * The first two lookups only need to succeed; if any of the three packages is missing, the
     * exception is logged and the result is false. Otherwise it tests bit 1 of the third package's
     * application flags, which is ApplicationInfo.FLAG_SYSTEM.
     */
    public static boolean isSystemApp(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        PackageManager packageManager = context.getPackageManager();
        int flags;
        try {
            packageManager.getPackageInfo(StringDecoder._se_v1("").intern(), 16);
            packageManager.getPackageInfo(StringDecoder._se_v1("").intern(), 16);
            flags = packageManager.getPackageInfo(StringDecoder._se_v1("").intern(), 16).applicationInfo.flags;
        } catch (Exception e) {
            UpdateLog.info(tag, e.getMessage());
            return false;
        }
        return (flags & 1) != 0;
    }

    public int getPropertyFlag() {
        return this.propertyFlag;
    }

    /**
     * Acts only from API level 21, as reported by ApiLevelManager, and only with a non-null
     * window. It wraps the window's current LayoutParams in an instance of a runtime-named class
     * and calls a one-int method on it with 1. Any failure is logged and ignored.
     */
    public void applyWindowFlags(Window window) {
        if (ApiLevelManager.getInstance().getApiLevel() >= 21 && window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                Class cls = Class.forName(StringDecoder._se_v1("").intern());
                Object newInstance = cls.getConstructor(new Class[]{WindowManager.LayoutParams.class}).newInstance(new Object[]{layoutParams});
                cls.getMethod(StringDecoder._se_v1("").intern(), new Class[]{Integer.TYPE}).invoke(newInstance, new Object[]{Integer.valueOf(1)});
            } catch (Throwable th) {
                UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    public int getPropertyLevel() {
        return this.propertyLevel;
    }

    /**
     * Runs once, during class initialization. propertyFlag becomes 1 only when the first
     * reflective int read returns exactly 1, and propertyLevel takes the second read, which is 0
     * on failure.
     */
    private DeviceInfo() {
        if (invokeIntMethod(StringDecoder._se_v1("").intern(), 0) == 1) {
            this.propertyFlag = 1;
        }
        this.propertyLevel = invokeIntMethod(StringDecoder._se_v1("").intern(), 0);
    }
}
