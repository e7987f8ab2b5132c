/*
 * Encrypts a request and decrypts its answer, as the last interceptor before the network. For each
 * request it makes a new AES-128 key and sends it RSA-encrypted in x-key. If there is a body, it
 * replaces it with IV plus ciphertext and signs those bytes with HMAC-SHA256 under the secret in
 * x-sign. The answer is expected in the same IV-first layout under the same key.
 */
package com.getui.gtc.base.http.crypt;

import android.util.Base64;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body with a fresh AES key (IV first), sends that key RSA-encrypted under the
 * app's public key and the body's HMAC-SHA256 under the app's secret, and decrypts the answer.
 */
public class PtRASCryptoInterceptor implements Interceptor {
    private static final String AES = "AES/CBC/PKCS5Padding";

    private final String secret;
    private final String publicKey;

    public PtRASCryptoInterceptor(String secret, String publicKey) {
        this.secret = secret;
        this.publicKey = publicKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // One new key per request; it is kept to decrypt this request's answer.
            SecretKey key = CryptTools.generateKey("AES", 128);
            // x-key carries the AES key bytes, RSA-encrypted under the Base64 X.509 public key and
            // Base64-encoded without line breaks.
            Request.Builder builder = request.newBuilder().header("x-key", Base64.encodeToString(
                    CryptTools.encrypt("RSA/ECB/PKCS1Padding", CryptTools.parsePublicKey("RSA", publicKey),
                            key.getEncoded()), Base64.NO_WRAP));
            // With no body, only x-key is added: no x-sign, and the method stays unchanged.
            if (request.body() != null) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                byte[] sealed = CryptTools.encrypt(AES, key, new IvParameterSpec(iv), request.body().bytes());
                // Sent content is the 16-byte IV followed by the ciphertext, the same layout that
                // answers use.
                byte[] content = Arrays.copyOf(iv, 16 + sealed.length);
                System.arraycopy(sealed, 0, content, 16, sealed.length);
                // The HMAC covers the bytes actually sent, IV plus ciphertext, not the plaintext.
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                builder.body(RequestBody.create(request.body().contentType(), content))
                        .header("x-sign", Base64.encodeToString(mac.doFinal(content), Base64.NO_WRAP));
            }
            Response response = chain.proceed(builder.build());
            byte[] body = response.getBody();
            // Bodies too short to hold an IV, including empty ones, are passed back unchanged and
            // undecrypted.
            if (body == null || body.length < 16) {
                return response;
            }
            // The status code is kept, and the body is replaced by the plaintext.
            return new Response(response.code(), CryptTools.decrypt(AES, key,
                    new IvParameterSpec(body, 0, 16), Arrays.copyOfRange(body, 16, body.length)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Crypto and Base64 failures are turned into an IOException, so the chain's callers
            // handle a single exception type.
            throw new IOException("request encryption failed: " + e, e);
        }
    }
}
