/*
 * Downloads an encrypted resource asynchronously and decrypts it with a key given as Base64. The
 * decoded bytes become the secret key, and a digest of those same bytes becomes the IV. Failed
 * downloads are retried with growing delays, counted in one static field shared by all calls.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import com.getui.gtc.util.log.DebugLog;

/**
 * Encrypted resource download
 */
public final class SecureFetcher {
    /**
     * Shared by every fetch in the process, so concurrent fetches draw on one budget of three
     * retries; only a successful response sets it back to zero.
     */
    private static int retryCount = 0;//retry count

    public interface DecryptCallback {
        void onResult(String data); //decoded result return
    }

    /**
     * encrypted resources
     * @param url Targets
     * @param key Base64 encoded key used for decryption
     * @param callback receives the decrypted text
     */
    public static void fetchEncrypted(final String url, final String key, final DecryptCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .method(StringDecoder.decode("").intern())
                .tag(StringDecoder.decode("").intern())
                .build();
        HttpClientHolder.httpClient.newCall(request).enqueue(new Call.Callback() {
            @Override
            public void onFailure(Call call, Exception e) {
                DebugLog.warn(new StringBuilder(StringDecoder.decode("").intern()).append(call.request().url()).toString());
                DebugLog.error(e);
                //Failed to retry three times
                if (retryCount < 3) {
                    retryCount++;
                    try {
                        // The sleep blocks the thread that delivers the failure callback for the
                        // whole delay.
                        Thread.sleep(5000 * retryCount);
                    } catch (InterruptedException ignored) {
                    }
                    fetchEncrypted(url, key, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any response resets the retry budget, even one whose decryption then fails.
                retryCount = 0;
                byte[] ciphertext = response.getBody();
                try {
                    byte[] keyData = Base64.decode(key, Base64.NO_WRAP);
                    SecretKey secretKey = CryptTools.wrapperKey(StringDecoder.decode("").intern(), keyData);
                    // The IV is derived only from the key bytes, so it is the same for every
                    // resource fetched with the same key.
                    byte[] iv = CryptTools.digest(StringDecoder.decode("").intern(), keyData);
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                    byte[] plainText = CryptTools.decrypt(StringDecoder.decode("").intern(), secretKey, ivParameterSpec, ciphertext);
                    // The plaintext bytes are read with the platform default charset.
                    String result = new String(plainText);
                    DebugLog.info(new StringBuilder(StringDecoder.decode("").intern()).append(call.request().url()).append(StringDecoder.decode("").intern()).append(result).toString());
                    //Callback results
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } catch (Throwable e) {
                    // A bad key or ciphertext is only logged, and the callback is then never
                    // called.
                    DebugLog.error(e);
                }
            }
        });
    }
}
