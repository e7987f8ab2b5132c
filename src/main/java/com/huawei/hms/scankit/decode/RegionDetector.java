/*
 * Finds a two-letter country code by trying three sources in order: a primary system property read
 * by reflection, then the telephony service, then a secondary property. It stops at the first step
 * after which hasCountryCode returns true. countryCode and countrySource are shared state that
 * each step overwrites. The constructor runs detect and then upper-cases the result with the
 * English locale, so the output does not depend on the device locale. An exception inside the
 * chain is logged and leaves whatever value the last step stored.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Locale;
import java.util.Objects;

public class RegionDetector {
    private static final String TAG = "";
    private String countrySource;

    /**
     * The field initializer assigns the same decoded string to both countrySource and countryCode
     * before detect runs.
     */
    private String countryCode = countrySource = StringDecoder.decode("").intern();

    public RegionDetector(Context context, boolean preferNetwork) {
        detect(context, preferNetwork);
        // Locale.ENGLISH avoids locale-specific case mapping, such as the Turkish dotted and
        // dotless i.
        this.countryCode = this.countryCode.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Calls a static (String, String) method of the given class by reflection and returns its result,
     * or the default value when an argument is empty or the call fails.
     */
    private static String getProperty(String methodName, String key, String className, String defaultValue) {
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(key) || TextUtils.isEmpty(className)) {
            Log.w(TAG, StringDecoder.decode("").intern());
            return defaultValue;
        }
        try {
            Class<?> cls = Class.forName(className);
            // The class object is passed as the receiver, which invoke ignores for a static
            // method. The default value is also passed as the second argument, and the result is
            // cast straight to String.
            return (String) cls.getMethod(methodName, String.class, String.class).invoke(cls, key, defaultValue);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e2) {
            Log.e(TAG, StringDecoder.decode("").intern(), e2);
            return defaultValue;
        }
    }

    /**
     * Reads the SIM country when preferNetwork is false or the phone is CDMA, and the network
     * country otherwise. If the manager is null, the fields keep their earlier values, which are
     * then checked.
     */
    private void readFromTelephony(Context context, boolean preferNetwork) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(StringDecoder.decode("").intern());
        if (telephonyManager != null) {
            // phone type 2 is CDMA, where the SIM country is used
            if (!preferNetwork || telephonyManager.getPhoneType() == 2) {
                this.countryCode = telephonyManager.getSimCountryIso();
                this.countrySource = StringDecoder.decode("").intern();
                Log.e(TAG, StringDecoder.decode("").intern() + this.countryCode);
            } else {
                this.countryCode = telephonyManager.getNetworkCountryIso();
                this.countrySource = StringDecoder.decode("").intern();
                Log.e(TAG, StringDecoder.decode("").intern() + this.countryCode);
            }
        }
        // Telephony can report an empty or malformed code, so the length check reverts anything
        // that is not exactly two characters.
        resetIfInvalid();
    }

    private void resetIfInvalid() {
        String code = this.countryCode;
        // Only the length is checked: "us" is kept, while null, "" or "usa" revert both fields to
        // the default.
        if (code == null || code.length() != 2) {
            this.countryCode = StringDecoder.decode("").intern();
            this.countrySource = this.countryCode;
        }
    }

    private void detect(Context context, boolean preferNetwork) {
        // This check is outside the try, so a null context throws out of the constructor, while
        // later failures are only logged.
        Objects.requireNonNull(context, StringDecoder.decode("").intern());
        try {
            readPrimaryProperty();
            if (hasCountryCode()) {
                Log.d(TAG, StringDecoder.decode("").intern());
                return;
            }
            readFromTelephony(context, preferNetwork);
            if (hasCountryCode()) {
                Log.d(TAG, StringDecoder.decode("").intern());
                return;
            }
            readSecondaryProperty();
            if (hasCountryCode()) {
                Log.d(TAG, StringDecoder.decode("").intern());
            }
        } catch (Exception e) {
            Log.w(TAG, StringDecoder.decode("").intern());
        }
    }

    /**
     * Unlike the primary step, a value is kept only when it equals one specific decoded string,
     * ignoring case. Otherwise both fields revert to the default. No length check is applied here.
     */
    private void readSecondaryProperty() {
        String defaultValue = StringDecoder.decode("").intern();
        this.countryCode = getProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), defaultValue);
        this.countrySource = StringDecoder.decode("").intern();
        Log.d(TAG, StringDecoder.decode("").intern() + this.countryCode);
        if (!StringDecoder.decode("").intern().equalsIgnoreCase(this.countryCode)) {
            Log.e(TAG, StringDecoder.decode("").intern());
            this.countryCode = defaultValue;
            this.countrySource = defaultValue;
        }
    }

    private boolean hasCountryCode() {
        // This uses case-sensitive equals, so a null countryCode counts as present.
        return !StringDecoder.decode("").intern().equals(this.countryCode);
    }

    private void readPrimaryProperty() {
        // countrySource is set before the lookup, so it is already marked even if the value is
        // rejected below.
        this.countrySource = StringDecoder.decode("").intern();
        String defaultValue = StringDecoder.decode("").intern();
        this.countryCode = getProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), defaultValue);
        Log.e(TAG, StringDecoder.decode("").intern() + this.countryCode);
        // A value matching either decoded string, ignoring case, is replaced by the default. Any
        // other value goes to the two-character length check.
        if (!StringDecoder.decode("").intern().equalsIgnoreCase(this.countryCode)) {
            if (!StringDecoder.decode("").intern().equalsIgnoreCase(this.countryCode)) {
                resetIfInvalid();
                return;
            }
        }
        Log.e(TAG, StringDecoder.decode("").intern());
        this.countryCode = defaultValue;
        this.countrySource = defaultValue;
    }

    /**
     * Returns the upper-cased value fixed at construction; detection is not repeated.
     */
    public String getCountryCode() {
        return this.countryCode;
    }
}
