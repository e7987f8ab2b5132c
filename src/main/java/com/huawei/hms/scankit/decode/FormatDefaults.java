/*
 * Gathers app and device details into an ordered string map as soon as an instance is built, and
 * decides whether a setting counts as enabled. The constructor stores the context and then calls
 * collectInfo. That method fills the map in two separate try blocks, so a failed package lookup
 * still lets the device entries be collected. The static sparse arrays map integer codes to
 * strings, and the empty defaults are returned for codes that are not registered.
 */
package com.huawei.hms.scankit.decode;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.scankit.util.ArrayBounds;

import java.util.LinkedHashMap;

abstract class FormatDefaults {
    static SparseArray<String> metaKeys = new ScanTypeMap();
    static SparseArray<String> versionKeys = new FormTypeNames();
    /**
     * Returned by getMetaKey when the code has no entry; emptyVersionValue plays the same role for
     * getVersionKey.
     */
    static String emptyMetaValue = "";
    static String emptyVersionValue = "";
    Context context;
    /**
     * LinkedHashMap keeps insertion order, so entries appear in the order collectInfo adds them.
     */
    LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();

    volatile long loadedAt;

    /**
     * Looks up the string registered for the given code.
     */
    static String getMetaKey(int actionCode) {
        return metaKeys.get(actionCode, emptyMetaValue);
    }

    /**
     * Looks up the string registered for the given code.
     */
    static String getVersionKey(int actionCode) {
        return versionKeys.get(actionCode, emptyVersionValue);
    }

    /**
     * The context is assigned first because collectInfo reads it. The map is complete before the
     * constructor returns.
     */
    FormatDefaults(Bundle bundle, Context context) {
        this.context = context;
        collectInfo(bundle);
    }

    private void collectInfo(Bundle bundle) {
        String errorMessage = Hae80890c._se_v1("").intern();
        String logTag = Hae80890c._se_v1("").intern();
        try {
            String packageName = context.getPackageName();
            this.infoMap.put(Hae80890c._se_v1("").intern(), packageName);
            String copyMetaDataKey = Hae80890c._se_v1("").intern();
            // A value passed in the bundle takes priority. When the bundle is null or lacks the
            // key, the package name is stored under that key instead.
            if (bundle != null && bundle.containsKey(copyMetaDataKey)) {
                this.infoMap.put(copyMetaDataKey, bundle.getString(copyMetaDataKey));
            } else {
                this.infoMap.put(copyMetaDataKey, packageName);
            }
            PackageManager pm = context.getPackageManager();
            // If the package is not found, the remaining entries of this block are skipped, but
            // the entries already put stay in the map.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            this.infoMap.put(Hae80890c._se_v1("").intern(), ai.loadLabel(pm).toString());
            this.infoMap.put(Hae80890c._se_v1("").intern(), findBundleValue(ai.metaData));
            this.infoMap.put(Hae80890c._se_v1("").intern(), getAppVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(logTag, Hae80890c._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(logTag, errorMessage);
        }

        // This block runs regardless of how the first one ended.
        try {
            this.infoMap.put(Hae80890c._se_v1("").intern(), getAndroidTag());
            this.infoMap.put(Hae80890c._se_v1("").intern(),
                    isSupported() ? Hae80890c._se_v1("").intern() : Hae80890c._se_v1("").intern());
            String localeCorrect = Hae80890c._se_v1("").intern();
            this.infoMap.put(Hae80890c._se_v1("").intern(), localeCorrect);
            this.infoMap.put(Hae80890c._se_v1("").intern(), DeviceInfo.getAppInfo(this.context));
            this.infoMap.put(Hae80890c._se_v1("").intern(), DeviceInfo.getContextInfo(this.context));
            this.infoMap.put(Hae80890c._se_v1("").intern(), DeviceInfo.getSettingInfo(this.context, false));
            this.infoMap.put(Hae80890c._se_v1("").intern(), DeviceInfo.getDeviceModel());
            this.infoMap.put(Hae80890c._se_v1("").intern(), DeviceInfo.getManufacturer());
            this.infoMap.put(Hae80890c._se_v1("").intern(), DeviceInfo.getOsVersion());
            this.infoMap.put(Hae80890c._se_v1("").intern(), DeviceInfo.getBuildNumber());
        } catch (RuntimeException e) {
            Logger2.error(logTag, Hae80890c._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(logTag, errorMessage);
        }
    }

    /**
     * Looks up a package named by a fixed string rather than the context's own package. If the
     * lookup throws, the preset fallback string is returned.
     */
    private String getAppVersionName() {
        String versionName = Hae80890c._se_v1("").intern();
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = Hae80890c._se_v1("").intern();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            return versionName;
        }
        return versionName;
    }


    private String findBundleValue(Bundle b) {
        String[] metaDataSet = new String[] {
            Hae80890c._se_v1("").intern(),
            Hae80890c._se_v1("").intern(),
            Hae80890c._se_v1("").intern(),
            Hae80890c._se_v1("").intern()
        };
        if (b != null) {
            // The four keys are tried in order and the first non-null value wins.
            for (int i = 0; i < 4; i++) {
                if (b.getString(metaDataSet[i]) != null) {
                    return b.getString(metaDataSet[i]);
                }
            }
        }
        // Reached when the bundle is null or none of the keys holds a string.
        return Hae80890c._se_v1("").intern();
    }


    private boolean isLocaleMatched() {
        String countryCode = Hae80890c._se_v1("").intern();
        String propertyName = Hae80890c._se_v1("").intern();
        String systemPropertyName = Hae80890c._se_v1("").intern();
        String systemLocalePropName = Hae80890c._se_v1("").intern();
        String secureLocalePropertyName = Hae80890c._se_v1("").intern();
        try {
            String simCountry = SystemPropUtils
                .getProperty(propertyName, systemPropertyName, systemLocalePropName, secureLocalePropertyName);
            Context applicationContext = this.context.getApplicationContext();
            String tpServiceName = Hae80890c._se_v1("").intern();
            // If the service is unavailable, the resulting exception is caught and the method
            // returns false.
            TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(tpServiceName);
            String networkCountry = tm.getNetworkCountryIso();
            String simCountryIso = tm.getSimCountryIso();
            // True only when the system property, network and SIM country all match the code.
            return countryCode.equalsIgnoreCase(simCountry) && countryCode.equalsIgnoreCase(networkCountry) && countryCode
                .equalsIgnoreCase(simCountryIso);
        } catch (Exception e) {
        }
        return false;
    }

    private String getAndroidTag() {
        // API level 24 gets one tag, and every other level gets the other.
        if (Build.VERSION.SDK_INT == 24) {
            return Hae80890c._se_v1("").intern();
        } else {
            return Hae80890c._se_v1("").intern();
        }

    }

    private boolean isSupported() {
        return true;
    }

    /**
     * The restriction check comes first: a restricted context is logged and reported as disabled,
     * whatever the other checks would say.
     */
    boolean isSettingEnabled() {
        if (ArrayBounds.isRestricted(context)) {
            Log.i(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
            return false;
        }
        try {
            if (isSupported() || isLocaleMatched()) {
                return true;
            }
            ContentResolver resolver = this.context.getContentResolver();
            String settingName = Hae80890c._se_v1("").intern();
            // The default of 0 means a missing setting counts as off; only the value 1 enables it.
            int flag = Settings.Secure.getInt(resolver, settingName, 0);
            if (flag == 1) {
                return true;
            }
        } catch (Exception e) {
        }
        // Also reached when any check above throws.
        return false;
    }

}
