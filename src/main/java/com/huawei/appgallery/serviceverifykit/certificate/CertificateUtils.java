/*
 * Loads X.509 certificates from an app asset or from a JSON array of encoded strings, checks a
 * chain against a signing certificate, verifies signatures over data, and compares fields of a
 * certificate's subject name. A typical path starts with parseCertificateChain, which turns JSON
 * text into strings and then into certificates. verifyCertificateChain walks that list against the
 * signing certificate's key and then requires every entry after the first to be a CA.
 * verifySignature checks raw bytes against one certificate's key. Checked exceptions are caught
 * and turned into null, false or an empty list, mostly with a log entry, and no state is kept
 * between calls.
 */
package com.huawei.appgallery.serviceverifykit.certificate;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.certificate.log.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {
    // 在DN字符串中查找键对应的值
    private static String extractValue(String content, String key) {
        // The key plus a separator is searched in an upper-cased copy, but the index found is used
        // on the original text, so both strings must line up character for character.
        int start = content.toUpperCase(Locale.getDefault()).indexOf(key + StringDecoder.decode("").intern());
        if (start == -1) {
            return null;
        }
        // The value runs to the next separator after the key, or to the end of the string when
        // none follows.
        int end = content.indexOf(StringDecoder.decode("").intern(), start);
        // Steps over the key and one following character; if the key starts at index 4 and is 2
        // characters long, the value starts at 7.
        int valueStart = start + key.length() + 1;
        if (end != -1) {
            return content.substring(valueStart, end);
        }
        return content.substring(valueStart);
    }

    /**
     * Reads one certificate from a fixed asset; a missing asset, a read error or a bad certificate
     * each gets its own log message and a null result.
     */
    public static X509Certificate loadCertificateFromAssets(Context context) {

        String ERROR_CLOSE_STREAM = StringDecoder.decode("").intern();
        String TAG = StringDecoder.decode("").intern();
        X509Certificate cert = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(StringDecoder.decode("").intern());
            CertificateFactory certFactory = CertificateFactory.getInstance(StringDecoder.decode("").intern());
            cert = (X509Certificate) certFactory.generateCertificate(inputStream);
        } catch (Resources.NotFoundException e) {
            String ERROR_ASSET_NOT_FOUND = StringDecoder.decode("").intern();
            AppLogger.logger.error(TAG, ERROR_ASSET_NOT_FOUND);
        } catch (IOException e) {
            String ERROR_ASSET_IO = StringDecoder.decode("").intern();
            AppLogger.logger.error(TAG, ERROR_ASSET_IO);
        } catch (CertificateException e) {
            String ERROR_CERTIFICATE_TYPE = StringDecoder.decode("").intern();
            AppLogger.logger.error(TAG, ERROR_CERTIFICATE_TYPE);
        } finally {
            // Closing in finally releases the stream after success and after each caught failure;
            // a failed close is only logged and does not discard a certificate already parsed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.logger.error(TAG, ERROR_CLOSE_STREAM);
                }
            }
        }
        return cert;
    }

    /**
     * Null or empty text gives null before SignatureFormat.decode is ever called.
     */
    private static X509Certificate decodeCertificate(String encodedCert) {
        if (TextUtils.isEmpty(encodedCert)) {

            return null;
        }
        return parseCertificate(SignatureFormat.decode(encodedCert));
    }
    /**
     * 解析证书字节数组为X509证书对象
     */
    private static X509Certificate parseCertificate(byte[] certBytes) {
        // Null or zero-length bytes return null without creating a factory.
        if (certBytes == null || certBytes.length == 0) {
            return null;
        }
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance(StringDecoder.decode("").intern());
            Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(certBytes));

            // A certificate of another type also yields null, but unlike a parse failure it is not
            // logged.
            if (cert instanceof X509Certificate) {
                return (X509Certificate) cert;
            }
        } catch (CertificateException e) {
            String ERROR_CERT_PARSE = StringDecoder.decode("").intern();
            String TAG = StringDecoder.decode("").intern();
            AppLogger.logger.error(TAG, ERROR_CERT_PARSE + e.getMessage());
        }
        return null;
    }

    /**
     * True only for a non-null certificate whose basic constraints mark it as a CA and whose
     * key-usage extension is present with bit 5 set.
     */
    private static boolean isCaCertificate(X509Certificate cert) {
        if (cert == null) {

            return false;
        }
        // 验证是否为CA证书（基本约束检查）
        int pathLength = cert.getBasicConstraints();
        if (pathLength == -1) { // -1表示不是CA证书

            return false;
        }
        // 第5位为keyCertSign
        boolean[] keyUsage = cert.getKeyUsage();
        // A certificate without the key-usage extension is rejected even when its basic
        // constraints allow it to be a CA.
        return keyUsage != null && keyUsage[5];
    }

    /**
     * Exact, case-sensitive match of one subject field, chosen by a fixed key, against
     * expectedValue.
     */
    public static boolean matchSubjectName(X509Certificate certificate, String expectedValue) {

        String FIELD_KEY = StringDecoder.decode("").intern();
        return matchSubjectField(certificate, FIELD_KEY, expectedValue);
    }

    private static boolean matchSubjectField(X509Certificate certificate, String fieldName, String expectedValue) {
        if (certificate == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(expectedValue)) {
            return false;
        }
        // A field absent from the subject gives null, which never equals the non-empty expected
        // value, so the result is false.
        String fieldValue = extractValue(certificate.getSubjectDN().getName(), fieldName);
        return expectedValue.equals(fieldValue);
    }

    /**
     * Requires a non-empty chain and a non-null signing certificate that is valid at the current
     * time; anything else returns false before any chain entry is checked.
     */
    public static boolean verifyCertificateChain(X509Certificate signingCert, List<X509Certificate> certChain) {
        if (certChain == null|| certChain .size() == 0) {

            return false;
        }
        String TAG = StringDecoder.decode("").intern();
        if (signingCert == null) {
            String ERROR_NULL_CERTIFICATE = StringDecoder.decode("").intern();
            AppLogger.logger.error(TAG, ERROR_NULL_CERTIFICATE);
            return false;
        }


        try {
            signingCert.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            String ERROR_VALIDITY = StringDecoder.decode("").intern();
            AppLogger.logger.error(TAG, ERROR_VALIDITY + e.getMessage());
            return false;
        }

        // The signing certificate's key is the first key in the walk; each verified entry then
        // passes its own key on to the next entry checked.
        PublicKey previousKey = signingCert.getPublicKey();
        boolean result = true;

        // The walk goes from the last entry to the first; with three entries, entry 2 is checked
        // against the signing key, entry 1 against entry 2's key, and entry 0 against entry 1's
        // key.
        for (int i = certChain.size() - 1; i >= 0; i--) {
            X509Certificate currentCert = certChain.get(i);
            // A null entry ends the walk with false and, unlike a verification failure, writes no
            // log entry.
            if (currentCert == null) {
                result = false;
                break;
            }

            try {
                currentCert.verify(previousKey);
                // 检查证书有效性
                currentCert.checkValidity();
                previousKey = currentCert.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException |
                     InvalidKeyException | NoSuchProviderException |
                     SignatureException e) {
                String ERROR_BUILD_CHAIN = StringDecoder.decode("").intern();
                AppLogger.logger.error(TAG, ERROR_BUILD_CHAIN + e.getMessage());
                result = false;
                break;
            }
        }
        // Short-circuiting means the CA checks run only when every signature and validity step
        // passed.
        return result && checkIssuerCaChain(certChain);
    }
    /**
     * 验证签名
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] data,
                                          byte[] signature) {
        String TAG = StringDecoder.decode("").intern();
        // Empty data is still allowed and is verified as zero bytes; only an empty signature is
        // rejected.
        if (certificate == null|| data == null|| signature == null|| signature .length ==0) {
            String ERR_INVALID_ARG = StringDecoder.decode("").intern();
            AppLogger.logger.warn(TAG, ERR_INVALID_ARG);
            return false;
        }
        try {
            // The algorithm is the certificate's own signature algorithm, not one chosen by the
            // caller, paired with the certificate's public key.
            Signature sig = Signature.getInstance(certificate.getSigAlgName());
            sig.initVerify(certificate.getPublicKey());
            sig.update(data);

            // A signature that does not match returns false, while malformed signature bytes raise
            // SignatureException, which is also turned into false.
            return sig .verify (signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            String ERR_VERIFY_SIG = StringDecoder.decode("").intern();
            AppLogger.logger.error(TAG, ERR_VERIFY_SIG, e);
            return false;
        }
    }


    /**
     * 验证CA链条有效性
     * 检查所有非终端证书是否满足CA要求
     *
     * @param certChain 证书链列表
     * @return 如果所有中间证书都是有效的CA证书返回true，否则返回false
     */
    private static boolean checkIssuerCaChain(List<X509Certificate> certChain) {
        // 从索引1开始检查，跳过第一个证书（终端证书）
        for (int i = 1; i < certChain.size(); i++) {
            X509Certificate cert = certChain.get(i);

            // 检查证书是否为有效的CA证书
            if (!isCaCertificate(cert)) {

                return false;
            }
        }
        // A one-entry list returns true because the loop body never runs.
        return true;
    }
    /**
     * Input that is not a JSON array, or that has fewer than two entries, yields an empty list.
     */
    public static List<X509Certificate> parseCertificateChain(String certData) {
        List<String> certStrings = parseCertificateStrings(certData);
        return parseCertificateList(certStrings);
    }

    private static List<X509Certificate> parseCertificateList(List<String> certStrings) {
        String TAG = StringDecoder.decode("").intern();
        if (certStrings == null) {
            String ERROR_NULL_INPUT = StringDecoder.decode("").intern();
            AppLogger.logger.warn(TAG, ERROR_NULL_INPUT);
            return new ArrayList<>();
        }

        // Entries that fail to decode are logged and skipped, so the result can be shorter than
        // the input and its positions no longer match the JSON indices.
        List<X509Certificate> certificates = new ArrayList<>(certStrings.size());

        for (String certStr : certStrings) {
            X509Certificate cert = decodeCertificate(certStr);
            if (cert != null) {
                certificates.add(cert);
            } else {
                String ERROR_NULL_CERT = StringDecoder.decode("").intern();
                AppLogger.logger.error(TAG, ERROR_NULL_CERT);
            }
        }
        return certificates;
    }

    /**
     * Same comparison as matchSubjectName, but with a different fixed field key.
     */
    public static boolean matchSubjectEntry(X509Certificate certificate, String expectedValue) {

        String FIELD_KEY = StringDecoder.decode("").intern();
        return matchSubjectField(certificate, FIELD_KEY, expectedValue);
    }

    private static List<String> parseCertificateStrings(String certData) {
        try {
            JSONArray certArray = new JSONArray(certData);
            // 检查证书链长度，至少应包含2个证书
            if (certArray.length() <= 1) {
                // A short array is rejected here without any log entry, unlike a parse error.
                return Collections.emptyList();
            }
            List<String> result = new ArrayList<>(certArray.length());
            for (int i = 0; i < certArray.length(); i++) {
                result.add(certArray.getString(i));
            }
            return result;
        } catch (JSONException e) {
            String ERROR_JSON_PARSE = StringDecoder.decode("").intern();
            String TAG = StringDecoder.decode("").intern();
            AppLogger.logger.error(TAG, ERROR_JSON_PARSE + e.getMessage());
            // Any JSON error discards the whole input, not just the entry that failed.
            return Collections.emptyList();
        }
    }
}
