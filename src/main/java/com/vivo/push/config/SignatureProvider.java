package com.vivo.push.config;

import java.security.PublicKey;

/** The app's RSA key pair: signs content and verifies signatures. */
public interface SignatureProvider {
    String sign(String content);

    PublicKey getPublicKey2();

    boolean verify(byte[] data, PublicKey verifyKey, byte[] signatureBytes);
}
