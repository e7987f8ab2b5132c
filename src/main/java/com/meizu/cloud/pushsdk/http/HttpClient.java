/*
 * Sends one encrypted, gzip-compressed HTTP request to a fixed URL and wraps the status code and
 * body in an HttpResponse. A single process-wide instance is built through getInstance, and its
 * constructor initializes CryptoKeyManager. request first adds a value cached by CryptoKeyManager
 * to the headers. doRequest then encrypts the body, Base64-encodes it, posts it gzip-compressed
 * and reads the reply, passing one response header to CryptoKeyManager.saveData. Exceptions end as
 * a null result rather than propagating to the caller.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final Object LOCK = new Object();
    private static final String TAG = "";
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance
     * written by another thread.
     */
    private static volatile HttpClient instance;

    /**
     * Sets one JVM system property, printing and ignoring any failure, then initializes
     * CryptoKeyManager. Every CryptoKeyManager.getInstance call in this class runs on an instance,
     * so it always comes after this init.
     */
    private HttpClient(Context context) {
        try {
            System.setProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CryptoKeyManager.init(context);
    }

    /**
     * Double-checked locking: only the first caller's context is used, and later calls get the
     * same instance whatever context they pass.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Adds at most one entry, preferring CryptoKeyManager's plain data and falling back to its
     * encoded encrypted key. If both are null or empty, the map comes back unchanged. A null map
     * is replaced by a new one, while a caller's map is modified in place.
     */
    private Map<String, String> appendCachedData(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>(2);
        }
        byte[] plainData = CryptoKeyManager.getInstance().getPlainData();
        if (plainData == null || plainData.length <= 0) {
            byte[] encodedEncryptedKey = CryptoKeyManager.getInstance().getEncodedEncryptedKey();
            if (encodedEncryptedKey != null && encodedEncryptedKey.length > 0) {
                String value = new String(CryptoKeyManager.getInstance().getEncodedEncryptedKey());
                DebugLogger.d(TAG, StringDecoder.decode("").intern() + value);
                map.put(StringDecoder.decode("").intern(), value);
            }
        } else {
            String value = new String(plainData);
            DebugLogger.d(TAG, StringDecoder.decode("").intern() + value);
            map.put(StringDecoder.decode("").intern(), value);
        }
        return map;
    }

    /**
     * Returns null without any network call when body is null or the URL is malformed. Exceptions
     * from opening or configuring the connection propagate to request. Those from writing or
     * reading are logged here and also leave the result null.
     */
    private HttpResponse doRequest(String method, Map<String, String> header, String body) throws Exception {
        HttpResponse httpResponse = null;
        if (body != null) {
            // The body is encrypted, Base64-encoded and sent gzip-compressed.
            byte[] encryptedData = CryptoKeyManager.getInstance().encrypt(body.getBytes());
            String encodedBody;
            if (encryptedData != null) {
                // Flag 2 is Base64.NO_WRAP, so the encoded body has no line breaks. If encryption
                // yields null, the request is still sent but no body is written.
                encodedBody = new String(Base64.encode(encryptedData, 2));
            } else {
                encodedBody = null;
            }
            URL url;
            try {
                url = new URL(StringDecoder.decode("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return httpResponse;
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            // Caller headers are set after the fixed ones, so a caller key equal to a fixed one
            // replaces its value.
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> next : header.entrySet()) {
                    connection.setRequestProperty(next.getKey(), next.getValue());
                }
            }
            InputStream inputStream = null;
            try {
                if (encodedBody != null) {
                    writeGzipBody(connection, encodedBody.getBytes());
                }
                // getResponseCode sends the request and reads the status line and headers, so the
                // two header helpers below see this response.
                int responseCode = connection.getResponseCode();
                DebugLogger.d(TAG, StringDecoder.decode("").intern() + responseCode);
                storeResponseHeader(connection);
                logResponseHeader(connection);
                // For error statuses HttpURLConnection throws here. The catch below then logs the
                // error and null is returned, even though responseCode is known.
                inputStream = connection.getInputStream();
                byte[] result;
                if (inputStream != null) {
                    result = readStream(inputStream);
                    if (result != null) {
                        String strResult = new String(result);
                        DebugLogger.d(TAG, StringDecoder.decode("").intern() + strResult);
                        try {
                            // A body that is not JSON or lacks this field only prints a stack
                            // trace; the response below is built either way.
                            new JSONObject(strResult).getInt(StringDecoder.decode("").intern());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    result = null;
                }
                if (result != null) {
                    httpResponse = new HttpResponse(responseCode, new String(result));
                } else {
                    httpResponse = new HttpResponse(responseCode, (String) null);
                }
            } catch (Exception e) {
                DebugLogger.e(TAG, StringDecoder.decode("").intern() + e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                // Runs on every path once the connection is opened, releasing it even when writing
                // or reading failed.
                connection.disconnect();
            }
        }
        return httpResponse;
    }

    private void logResponseHeader(URLConnection urlConnection) {
        try {
            String headerField = urlConnection.getHeaderField(StringDecoder.decode("").intern());
            DebugLogger.d(TAG, StringDecoder.decode("").intern() + headerField);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Copies the stream one byte at a time until end of stream. An empty stream yields a
     * zero-length array, never null, so the body becomes an empty string.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                int read = inputStream.read();
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(read);
            }
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Hands the header to CryptoKeyManager.saveData only when it is present and non-empty. A
     * missing header gives null from getHeaderField and is only logged.
     */
    private void storeResponseHeader(URLConnection urlConnection) {
        try {
            String headerField = urlConnection.getHeaderField(StringDecoder.decode("").intern());
            DebugLogger.d(TAG, StringDecoder.decode("").intern() + headerField);
            if (!TextUtils.isEmpty(headerField)) {
                CryptoKeyManager.getInstance().saveData(headerField);
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * The stream is closed on success as well as on failure. Closing a GZIPOutputStream writes the
     * gzip trailer, and this has to happen before doRequest calls getResponseCode so the body is
     * complete. Errors are rethrown after the close attempt.
     */
    private void writeGzipBody(HttpURLConnection conn, byte[] data) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new GZIPOutputStream(conn.getOutputStream());
            outputStream.write(data);
            outputStream.flush();
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        try {
            outputStream.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Any Exception from doRequest is printed and turned into a null return, so callers check for
     * null instead of catching.
     */
    public HttpResponse request(String method, Map<String, String> header, String body) {
        Map<String, String> headers = appendCachedData(header);
        HttpResponse httpResponse;
        try {
            httpResponse = doRequest(method, headers, body);
        } catch (Exception e) {
            e.printStackTrace();
            httpResponse = null;
        }
        return httpResponse;
    }
}
