/*
 * Manages an asymmetric key pair kept in a platform key store under a fixed alias, and uses it to
 * sign strings, expose the public key and check signatures. The store, the subject name and both
 * cached keys are static, so all instances share them, while each instance keeps its own Context.
 * The constructor loads the store and creates the pair if the alias is missing. sign and
 * getPublicKey2 later read the pair back, regenerate it when the alias has disappeared, and cache
 * the key they load. Errors are logged and reported as null or false.
 */
package com.vivo.push.config;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger2;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class SignatureKeyManager implements SignatureProvider {
    /**
     * Shared by all instances; initKeyStore replaces it, and containsAlias reloads it when it is
     * null.
     */
    private static KeyStore keyStore;
    /**
     * Cached after the first successful load; once it is set, loadPrivateKey returns it without
     * touching the store.
     */
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    /**
     * Subject name for the generated certificate; only initKeyStore sets it, so it is null if that
     * load failed.
     */
    private static X500Principal subject;
    /**
     * generateKeyPair needs this context to build the spec; with a null context no pair is
     * generated and signing returns null.
     */
    private Context context;

    public SignatureKeyManager(Context context) {
        this.context = context;
        try {
            initKeyStore();
            generateKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
        }
    }

    private static void generateKeyPair(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            // Both a missing context and an existing alias skip generation, so an existing pair is
            // never overwritten.
            if (context == null) {
                Logger2.d(tag, "");
            } else if (containsAlias(alias)) {
                Logger2.d(tag, "");
            } else {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // certificate stays valid for 999 years
                endDate.add(1, 999);
                // Below API level 18 nothing is generated, so the alias stays absent and later
                // entry lookups return null.
                if (Build.VERSION.SDK_INT >= 18) {
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(alias).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337)).setStartDate(startDate.getTime()).setEndDate(endDate.getTime()).build();
                    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    keyPairGenerator.initialize(spec);
                    // The returned pair is not kept here; loadPrivateKey and getPublicKey2 read it
                    // back later from the store by its alias.
                    keyPairGenerator.generateKeyPair();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(tag, message);
        }
    }

    private static PrivateKey loadPrivateKey(Context context) {
        String alias = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                Logger2.d(tag, StringDecoder._se_v1("").intern());
                return null;
            }
            // Regenerates the pair if the alias has gone missing since construction, then reads it
            // back from the store.
            if (!containsAlias(alias)) {
                generateKeyPair(context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            // A null entry (alias still missing) or an entry of another type yields null without
            // caching, so the next call tries again.
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }
            PrivateKey loadedKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
            privateKey = loadedKey;
            return loadedKey;
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(tag, message);
            return null;
        }
    }

    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
        }
    }

    /**
     * Returns false for an empty alias or on any store error, so callers treat an unreadable store
     * like a missing key and attempt generation.
     */
    private static boolean containsAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        boolean contains = true;
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            if (!keyStore.containsAlias(alias)) {
                contains = false;
            }
            return contains;
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
            return false;
        }
    }

    @Override
    public final String sign(String content) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            } else if (loadPrivateKey(this.context) == null) {
                return null;
            } else {
                // The text is encoded with a fixed charset, so the same string always yields the
                // same bytes to sign.
                byte[] bytes = content.getBytes(StringDecoder._se_v1("").intern());
                PrivateKey signingKey = loadPrivateKey(this.context);
                Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
                signature.initSign(signingKey);
                signature.update(bytes);
                byte[] signed = signature.sign();
                // Flag 2 is Base64.NO_WRAP, which gives a single line with no line breaks.
                String encoded = Base64.encodeToString(signed, 2);
                StringBuilder sb = new StringBuilder();
                // The log line shows the content's hashCode rather than the content itself,
                // followed by the encoded signature.
                sb.append(content.hashCode());
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(encoded);
                Logger2.d(tag, sb.toString());
                return encoded;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(tag, message);
            return null;
        }
    }

    @Override
    public final PublicKey getPublicKey2() {
        String alias = StringDecoder._se_v1("").intern();
        try {
            if (publicKey != null) {
                return publicKey;
            }
            // Generation uses this instance's context; if that is null, nothing is generated and
            // the lookup below finds no entry.
            if (!containsAlias(alias)) {
                generateKeyPair(this.context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }
            // The public key is taken from the certificate stored with the private-key entry, not
            // from a separate entry.
            PublicKey loadedKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
            publicKey = loadedKey;
            return loadedKey;
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
            return null;
        }
    }

    @Override
    public final boolean verify(byte[] data, PublicKey verifyKey, byte[] signatureBytes) {
        try {
            Signature signature = Signature.getInstance(StringDecoder._se_v1("").intern());
            signature.initVerify(verifyKey);
            signature.update(data);
            return signature.verify(signatureBytes);
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            String message = sb.toString();
            Logger2.error(StringDecoder._se_v1("").intern(), message);
            return false;
        }
    }
}
