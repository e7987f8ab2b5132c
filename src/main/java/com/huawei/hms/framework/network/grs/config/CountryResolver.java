/*
 * Picks a country code for GRS from a configured list of tokens. resolveCountry handles three
 * cases itself: an empty list, and two reserved whole-string values that map straight to fixed
 * decoded codes. Any other list goes to findCountry, which walks the tokens in order and returns
 * the first country value whose token matches and whose value is usable. The candidate values are
 * three countries read from GrsBaseInfo and a device country fetched through GrsQueryHandler.
 * DEFAULT_KEYS, filled by DefaultKeySet, limits which tokens are considered at all.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.CacheStore;
import com.huawei.hms.framework.network.grs.query.GrsQueryHandler;

import java.util.Collections;
import java.util.Set;

/**
 * Resolves the country codes for grs.
 */
public class CountryResolver {

    private static final String TAG = "";

    /**
     * Unmodifiable view over the decoded tokens that findCountry accepts; callers can read it, but
     * add or remove throws UnsupportedOperationException.
     */
    public static final Set<String> DEFAULT_KEYS =
            Collections.unmodifiableSet(new DefaultKeySet(16));

    /**
     * Parses the configured country codes to get the country code to return.
     *
     * @param context The context.
     * @param cache Passed on to the device country lookup.
     * @param countryCodesStr The configured country codes.
     * @param grsBaseInfo The grs base information.
     * @param useCallerPkgName Flag passed on to the device country lookup.
     * @return The country code, or null if none is configured.
     */
    public static String resolveCountry(Context context, CacheStore cache,
                                        String countryCodesStr, GrsBaseInfo grsBaseInfo, boolean useCallerPkgName) {
        String countryCode;
        // A null or empty list logs a warning and returns null without consulting grsBaseInfo or
        // the device.
        if (TextUtils.isEmpty(countryCodesStr)) {
            String EMPTY_INFO = StringDecoder.decode("").intern();
            Logger.w(TAG, EMPTY_INFO);
            return null;
        }
        String ALL_WORD = StringDecoder.decode("").intern();
        // Whole-string, case-sensitive, untrimmed comparison: only an exact match skips token
        // parsing and returns a fixed decoded code.
        if (ALL_WORD.equals(countryCodesStr)) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            countryCode = StringDecoder.decode("").intern();
        } else {
            String ALL_WORD1 = StringDecoder.decode("").intern();
            if (ALL_WORD1.equals(countryCodesStr)) {
                Logger.v(TAG, StringDecoder.decode("").intern());
                countryCode = StringDecoder.decode("").intern();
            } else {
            // Every other list goes through token matching, which returns an empty string rather
            // than null when nothing matches.
            countryCode = findCountry(context, cache, countryCodesStr, grsBaseInfo,
                    useCallerPkgName);
            }
        }
        return countryCode;
    }

    /**
     * Returns the value for the first token, in configured order, that is accepted and usable, so
     * token order sets priority between the sources.
     */
    private static String findCountry(Context context, CacheStore cache,
                                      String countryCodesStr, GrsBaseInfo grsBaseInfo, boolean useCallerPkgName) {
        String DEFAULT_COUNTRY = StringDecoder.decode("").intern();
        // The three values are read once before the loop, so every token is compared against the
        // same snapshot.
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        String COUNTRY_GET = StringDecoder.decode("").intern();
        // String.split treats the decoded separator as a regular expression.
        String[] countryCodes = countryCodesStr.split(COUNTRY_GET);
        for (String code : countryCodes) {
            // Tokens are trimmed before comparison, so spaces around separators are harmless;
            // tokens outside DEFAULT_KEYS are skipped silently.
            if (DEFAULT_KEYS.contains(code.trim())) {
                String SER_COUNTRY = StringDecoder.decode("").intern();
                // A matched value is used only if it is non-empty and differs from
                // DEFAULT_COUNTRY; otherwise the loop moves to the next token. Example: with
                // tokens for the first and second values in that order, an empty first value and a
                // second value of "DE", the result is "DE".
                if (SER_COUNTRY.equals(code.trim()) && !TextUtils.isEmpty(serCountry) &&
                        !DEFAULT_COUNTRY.equals(serCountry)) {
                    String MAPPED_SERCOUNTRY = StringDecoder.decode("").intern();
                    Logger.i(TAG, MAPPED_SERCOUNTRY + serCountry);
                    return serCountry;
                }
                String REG_COUNTRY = StringDecoder.decode("").intern();
                if (REG_COUNTRY.equals(code.trim()) && !TextUtils.isEmpty(regCountry) &&
                        !DEFAULT_COUNTRY.equals(regCountry)) {
                    String MAPPED_REGCOUNTRY = StringDecoder.decode("").intern();
                    Logger.i(TAG, MAPPED_REGCOUNTRY + regCountry);
                    return regCountry;
                }
                String ISSUE_COUNTRY = StringDecoder.decode("").intern();
                if (ISSUE_COUNTRY.equals(code.trim()) && !TextUtils.isEmpty(issueCountry) &&
                        !DEFAULT_COUNTRY.equals(issueCountry)) {
                    String MAPPED_ISSUECOUNTRY = StringDecoder.decode("").intern();
                    Logger.i(TAG, MAPPED_ISSUECOUNTRY + issueCountry);
                    return issueCountry;
                }
                String DEVICE_COUNTRY = StringDecoder.decode("").intern();
                // Unlike the three cases above, the device result is returned as fetched, with no
                // empty or DEFAULT_COUNTRY check.
                if (DEVICE_COUNTRY.equals(code.trim())) {
                    // A fresh GrsBaseInfo is passed, so the caller's grsBaseInfo plays no part in
                    // the device lookup.
                    GrsBaseInfo grsBaseInfoNew = new GrsBaseInfo();
                    GrsQueryHandler grsQueryHandler = new GrsQueryHandler(context, cache, grsBaseInfoNew);
                    String deviceCountry = grsQueryHandler.fetchValue(useCallerPkgName);
                    String MAPPED_DEVICECOUNTRY = StringDecoder.decode("").intern();
                    Logger.i(TAG, MAPPED_DEVICECOUNTRY + deviceCountry);
                    return deviceCountry;
                }
            }
        }
        // Reached when no token matched or every matched value was unusable.
        return "";
    }
}
