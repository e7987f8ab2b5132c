/*
 * Finds the installed components that answer an intent, checks each owning package's signing
 * certificate, and turns every package that passes into a VerifyResult. configure must run before
 * verify, because verify reads the action, intent, component type and rule settings that configure
 * stores. verify resolves the components, looks up the manufacturer, then loads each package with
 * signatures and metadata. It hashes the first signature and passes that digest to buildResult.
 * buildResult accepts the package in one of two ways: signed metadata checked against a
 * certificate chain, or an allowlist of digests per package. Per-package scores are held in
 * instance fields and then copied into the result.
 */
package com.huawei.appgallery.serviceverifykit.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.certificate.CertificateUtils;
import com.huawei.appgallery.serviceverifykit.certificate.SignatureFormat;
import com.huawei.appgallery.serviceverifykit.certificate.log.AppLogger;
import com.huawei.appgallery.serviceverifykit.model.VerifyResult;
import com.huawei.updatesdk.translation.ByteStore;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageVerifier {
    private Context context;
    private String action;
    private String manufacturer;
    private Intent intent;
    private ServiceVerifyKit.Builder.ComponentType componentType;
    private String metaKeyCert;
    private String metaKeyCertAlt;
    /**
     * Maps a package name to the hex digests that are accepted for it, and is used only when the
     * package's metadata has neither certificate key.
     */
    private Map<String, String[]> allowedSignatures = new HashMap<>();
    private String certIssuer;
    private String certSubject;
    private List<String> whitelist = new ArrayList<>();
    /**
     * Gives the base level for each package on the allowlist path; the lookup uses the package
     * name as key.
     */
    private Map<String, Integer> levels = new HashMap<>();
    private int flags;
    private List<ServiceVerifyKit.MetaDataRule> metaDataRules = new ArrayList<>();
    /**
     * Passed to matchRules as its mode, so only the values 1 and 2 produce a nonzero count.
     */
    private int ruleBase = 0;
    private String metaKeyName;
    private String manufacturerClass;
    /**
     * These four fields are scratch values that buildResult rewrites for each package before
     * building its result; because they live on the instance rather than in locals, concurrent
     * verify calls on one object would share them.
     */
    private int defaultLevel = 0;
    private int matchedFlag = 0;
    private int whitelistMatch = 0;
    private int ruleMatchCount = 0;

    public PackageVerifier(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's map and list objects by reference and does not copy them, so later
     * changes by the caller are seen by verify.
     */
    public void configure(String action, String certIssuer, String certSubject,
                          String metaKeyCert, String metaKeyCertAlt,
                          Map<String, String[]> allowedSignatures,
                          Map<String, Integer> levels, int flags,
                          List<String> whitelist,
                          List<ServiceVerifyKit.MetaDataRule> metaDataRules,
                          int ruleBase, String metaKeyName,
                          String manufacturerClass, Intent intent,
                          ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.certIssuer = certIssuer;
        this.certSubject = certSubject;
        this.metaKeyCert = metaKeyCert;
        this.metaKeyCertAlt = metaKeyCertAlt;
        this.allowedSignatures = allowedSignatures;
        this.levels = levels;
        this.flags = flags;
        this.whitelist = whitelist;
        this.metaDataRules = metaDataRules;
        this.ruleBase = ruleBase;
        this.metaKeyName = metaKeyName;
        this.manufacturerClass = manufacturerClass;
        this.intent = intent;
        this.componentType = componentType;
    }

    /**
     * Returns null when no component resolves, but an empty list when components resolve and every
     * package then fails the checks.
     */
    public List<VerifyResult> verify() {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = queryComponents(packageManager);
        if (list.size() == 0) return null;
        // invokeStaticLookup returns an empty string on any failure, so checkMetaKey can then
        // match only a metadata value that is itself empty.
        manufacturer = TextUtils.isEmpty(manufacturerClass)
                ? Build.MANUFACTURER
                : invokeStaticLookup(manufacturerClass);
        // GET_SIGNATURES | GET_META_DATA
        int combinedFlags = flags | 0x00000040 | 0x00000080;
        // verifyPackages needs both packageInfo.signatures and applicationInfo.metaData, so the
        // two bits are ORed into the caller's flags instead of replacing them.
        return verifyPackages(list, packageManager, combinedFlags);
    }

    private List<ResolveInfo> queryComponents(PackageManager packageManager) {
        // A null component type builds a fresh Intent from action and ignores the stored intent;
        // ACTIVITY and BROADCAST use the stored intent, and every other type is queried as a
        // service with the stored intent.
        if (componentType == null) {
            return packageManager.queryIntentServices(new Intent(action), flags);
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            return packageManager.queryIntentActivities(intent, flags);
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return packageManager.queryBroadcastReceivers(intent, flags);
        }
        return packageManager.queryIntentServices(intent, flags);
    }

    /**
     * Each package is handled inside its own try, so a missing package or an unavailable digest
     * algorithm is logged and skipped without ending the loop.
     */
    private List<VerifyResult> verifyPackages(List<ResolveInfo> resolveInfos,
                                              PackageManager packageManager,
                                              int combinedFlags) {
        String tag = StringDecoder._se_v1("").intern();
        String errorMsg = StringDecoder._se_v1("").intern();
        List<VerifyResult> results = new ArrayList<>();

        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = getPackageName(resolveInfo);
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, combinedFlags);
                if (packageInfo.applicationInfo == null) {
                    AppLogger.logger.error(tag, errorMsg + packageName + StringDecoder._se_v1("").intern());
                    continue;
                }

                // Only the first signature is hashed; a package with no signatures, or with an
                // empty first signature, is logged and produces no result.
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    byte[] sigBytes = signatures[0].toByteArray();
                    if (sigBytes.length == 0) {
                        AppLogger.logger.error(tag, errorMsg + packageName + StringDecoder._se_v1("").intern());
                        continue;
                    }

                    MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                    byte[] digestBytes = digest.digest(sigBytes);
                    String hexDigest = ByteStore.toHex(digestBytes);
                    // The resolve priority is passed along and becomes the base level only on the
                    // signed-metadata path in buildResult.
                    VerifyResult result = buildResult(packageInfo, hexDigest, packageName, resolveInfo.priority);
                    if (result != null) results.add(result);
                } else {
                    AppLogger.logger.error(tag, errorMsg + packageName + StringDecoder._se_v1("").intern());
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.logger.error(tag, errorMsg + packageName + StringDecoder._se_v1("").intern());
            } catch (NoSuchAlgorithmException e) {
                AppLogger.logger.error(tag, errorMsg + packageName + StringDecoder._se_v1("").intern());
            }
        }
        return results;
    }

    /**
     * Broadcast receivers, like activities, are reported through activityInfo in a ResolveInfo, so
     * both use it; all other cases, a null component type included, read serviceInfo.
     */
    private String getPackageName(ResolveInfo info) {
        ApplicationInfo appInfo;
        if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                || componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            appInfo = info.activityInfo.applicationInfo;
        } else {
            appInfo = info.serviceInfo.applicationInfo;
        }
        return appInfo.packageName;
    }

    /**
     * Loads a class by a fixed name and calls a public static method on it that takes one String,
     * passing key as that argument; a missing class, a missing method or a failing call each
     * return an empty string.
     */
    private static String invokeStaticLookup(String key) {
        String tag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return "";
        } catch (Exception e) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        String methodName = StringDecoder._se_v1("").intern();
        try {
            return (String) clazz.getMethod(methodName, String.class).invoke(null, key);
        } catch (Exception e) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
        }
        return "";
    }

    /**
     * Returns null, which drops the package, when metadata is missing or when the chosen signature
     * check fails; otherwise it combines the level and the four match scores.
     */
    private VerifyResult buildResult(PackageInfo packageInfo, String sigHex,
                                     String packageName, int priority) {
        String tag = StringDecoder._se_v1("").intern();

        Bundle metaData = packageInfo.applicationInfo.metaData;
        if (metaData == null) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern() + packageName
                    + StringDecoder._se_v1("").intern());
            return null;
        }

        // Check manufacturer
        int manufacturerMatch = checkMetaKey(metaData, manufacturer);

        // Either certificate key alone selects this path, but checkSignatureMeta then requires
        // both keys, so a package that has only one of them is rejected.
        boolean hasCertMeta = metaData.containsKey(metaKeyCert) || metaData.containsKey(metaKeyCertAlt);
        if (hasCertMeta) {
            if (!checkSignatureMeta(metaData, sigHex, packageName)) {
                AppLogger.logger.error(tag, StringDecoder._se_v1("").intern() + packageName);
                return null;
            }
            // The two paths differ in their outputs: signed metadata gives matchedFlag 0 with the
            // resolve priority as base level, and the allowlist gives matchedFlag 1 with the level
            // configured for the package.
            defaultLevel = priority;
            matchedFlag = 0;
        } else {
            if (!isAllowedSignature(sigHex, packageName)) {
                AppLogger.logger.error(tag, StringDecoder._se_v1("").intern() + packageName);
                return null;
            }
            matchedFlag = 1;
            defaultLevel = levels.get(packageName);
        }

        // When the whitelist is empty the field is not touched and keeps its current value.
        if (!whitelist.isEmpty()) {
            whitelistMatch = containsString(packageName, whitelist);
        }

        if (!metaDataRules.isEmpty()) {
            ruleMatchCount = matchRules(metaData, ruleBase, metaDataRules);
        }

        int finalLevel = readOffset(metaData, defaultLevel);
        return new VerifyResult(packageName, finalLevel, matchedFlag, manufacturerMatch,
                whitelistMatch, ruleMatchCount);
    }

    /**
     * Returns three states: 0 when the key is absent, 1 when the string equals value ignoring
     * case, and -1 when the value differs or is not a String, since Bundle.getString then returns
     * null.
     */
    private int checkMetaKey(Bundle metaData, String value) {
        if (metaData.containsKey(metaKeyName)) {
            String metaValue = metaData.getString(metaKeyName);
            return metaValue != null && metaValue.equalsIgnoreCase(value) ? 1 : -1;
        }
        return 0;
    }

    private boolean checkSignatureMeta(Bundle metaData, String sigHex, String packageName) {
        String tag = StringDecoder._se_v1("").intern();
        if (!metaData.containsKey(metaKeyCert) || !metaData.containsKey(metaKeyCertAlt)) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern() + packageName
                    + StringDecoder._se_v1("").intern());
            return false;
        }
        // Signing the package name and the digest together ties one signature to one package and
        // one signing certificate; a valid signature copied into another package fails, because
        // the package name differs.
        String signedContent = packageName + StringDecoder._se_v1("").intern() + sigHex;
        String signature = metaData.getString(metaKeyCert);
        String certChain = metaData.getString(metaKeyCertAlt);

        boolean sigValid = verifySignature(signedContent, signature, certChain);
        if (!sigValid) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        return true;
    }

    /**
     * The comparison is exact and case-sensitive against the hex produced by ByteStore.toHex, so
     * the configured digests must be written in the same form.
     */
    private boolean isAllowedSignature(String sigHex, String packageName) {
        if (allowedSignatures.containsKey(packageName)) {
            String[] allowedForPkg = allowedSignatures.get(packageName);
            if (allowedForPkg != null) {
                for (String s : allowedForPkg) {
                    if (sigHex.equals(s)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Each check runs only after the previous one passes: both strings present, chain parsed,
     * chain verified against the certificate loaded from assets, issuer and subject matched on the
     * first certificate, and finally the signature over the content bytes.
     */
    private boolean verifySignature(String toVerify, String signatureHex, String certChainStr) {
        String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(signatureHex) || TextUtils.isEmpty(certChainStr)) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        List<X509Certificate> certChain = CertificateUtils.parseCertificateChain(certChainStr);
        if (certChain.size() == 0) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        boolean chainValid = CertificateUtils.verifyCertificateChain(
                CertificateUtils.loadCertificateFromAssets(context), certChain);
        if (!chainValid) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        // The first certificate in the parsed chain is taken as the signer, so the chain in
        // metadata must list the leaf first.
        X509Certificate signingCert = certChain.get(0);
        if (!CertificateUtils.matchSubjectName(signingCert, certIssuer)) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        if (!CertificateUtils.matchSubjectEntry(signingCert, certSubject)) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        byte[] dataBytes = null;
        try {
            dataBytes = toVerify.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern(), e);
        }

        boolean sigValid = CertificateUtils.verifySignature(signingCert, dataBytes,
                SignatureFormat.decode(signatureHex));
        if (!sigValid) {
            AppLogger.logger.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        return true;
    }

    /**
     * Adds an integer offset from metadata to the base level, or adds 1000 when the key is absent
     * or reading it throws. For example, base 5 with offset 3 gives 8, and base 5 with no key
     * gives 1005.
     */
    private int readOffset(Bundle metaData, int baseLevel) {
        String key = StringDecoder._se_v1("").intern();
        if (metaData.containsKey(key)) {
            try {
                int offset = metaData.getInt(key);
                return baseLevel + offset;
            } catch (Exception e) {
                String message = StringDecoder._se_v1("").intern()
                        + metaData.getString(key) + StringDecoder._se_v1("").intern();
                AppLogger.logger.error(StringDecoder._se_v1("").intern(), message);
                return baseLevel + 1000;
            }
        }
        return baseLevel + 1000;
    }

    // Mode 1: every rule must match (1, else 0); mode 2: number of matching rules.
    private int matchRules(Bundle metaData, int initialCount,
                           List<ServiceVerifyKit.MetaDataRule> rules) {
        int matchCount = 0;
        for (ServiceVerifyKit.MetaDataRule rule : rules) {
            // In mode 1 the first rule that fails returns 0 at once; for example, with rules A and
            // B where A matches and B does not, the result is 0, and it is 1 only when all rules
            // match.
            if (initialCount == 1) {
                if (metaData.containsKey(rule.getKey())
                        && metaData.get(rule.getKey()).toString().equals(rule.getValue())) {
                    matchCount = 1;
                } else {
                    return 0;
                }
            } else if (initialCount == 2) {
                // Values are compared through toString, so an integer 5 stored in metadata matches
                // a rule value of "5".
                if (metaData.containsKey(rule.getKey())
                        && metaData.get(rule.getKey()).toString().equals(rule.getValue())) {
                    matchCount++;
                }
            } else {
                AppLogger.logger.error(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            }
        }
        return matchCount;
    }

    /**
     * Returns 1 if any entry equals target and 0 otherwise; the loop does not stop early, so the
     * whole list is always scanned.
     */
    private int containsString(String target, List<String> list) {
        int found = 0;
        for (String s : list) {
            if (s.equals(target)) found = 1;
        }
        return found;
    }
}
