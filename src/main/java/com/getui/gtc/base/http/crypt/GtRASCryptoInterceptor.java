package com.getui.gtc.base.http.crypt;

/** The report server's name for {@link PtRASCryptoInterceptor}. */
public class GtRASCryptoInterceptor extends PtRASCryptoInterceptor {
    public GtRASCryptoInterceptor(String secret, String publicKey) {
        super(secret, publicKey);
    }
}
