/*
 * Holds the outcome of one endpoint query, built either from an exception or from an HTTP status,
 * headers and body. The second constructor parses everything at once. Headers come first and give
 * an absolute expiry for a 200 reply or a cache age for a 503 reply. The JSON body comes next and
 * gives a status (0 or 1 on success, 2 on failure), plus either an endpoint and ETag value or an
 * error code and service name. Token, retry interval, expire time and attempts are not taken from
 * the reply; callers set them through public setters after construction.
 */
package com.huawei.hms.framework.network.grs.query;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrsResponse {
    private static final String TAG = "";

    private Exception exception;
    /**
     * Starts at 2, the failure value that parseJsonBody also assigns; only a 200 body with status
     * 1, or with status 0 and the endpoint key, leaves a success value.
     */
    private int status = 2;
    /**
     * 9001 is the fallback error code used when the body carries none.
     */
    private int errorCode = 9001;
    private String serviceName = "";
    private String eTag = "";

    //from responseBody
    private String endpoint;

    /**
     * Absolute expiry as decimal epoch milliseconds; it stays empty unless a 200 reply carried at
     * least one header.
     */
    private String expireAt = "";
    /**
     * Cache age in milliseconds, filled only for 503 replies.
     */
    private long cacheAge = 0;

    private String token;

    private long retryInterval;

    private long expireTime;

    private long timestamp;

    private int attempts;

    private int httpStatus;
    private Map<String, List<String>> headers;
    private byte[] body;

    /**
     * httpStatus 0 makes isOk and isServiceUnavailable both false, so status stays 2 and errorCode
     * stays 9001.
     */
    public GrsResponse(Exception exception, long time) {
        this.httpStatus = 0;
        this.exception = exception;
        this.timestamp = time;
    }

    public GrsResponse(int httpStatus, Map<String, List<String>> headers, byte[] body, long time) {
        this.httpStatus = httpStatus;
        this.headers = headers;
        // ByteBuffer.wrap(body).array() returns the passed array itself, and a null body makes
        // wrap throw NullPointerException.
        this.body = ByteBuffer.wrap(body).array();
        this.timestamp = time;
        // Parsing runs inside the constructor, so every getter reflects the reply as soon as the
        // object exists.
        this.process();
    }

    /**
     * Turns headers into an absolute expiry. It reads a seconds value inside one header, or else
     * takes the gap between an expiry date header and the reply date, using now when the date is
     * absent. The seconds result is then clamped and converted to epoch milliseconds.
     */
    private void parseExpiry(Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            long second = 0;
            long dayToSeconds = 86400;
            String secondsHeader = StringDecoder._se_v1("").intern();
            if (headers.containsKey(secondsHeader)) {
                String val = headers.get(secondsHeader);
                if (!TextUtils.isEmpty(val)) {
                    String secondsMarker = StringDecoder._se_v1("").intern();
                    if (val.contains(secondsMarker)) {
                        try {
                            // The number is read from the text starting 8 characters past where
                            // the marker begins; unparseable text leaves second at 0, which the
                            // clamp below turns into one day.
                            second = Long.parseLong(val.substring(val.indexOf(secondsMarker) + 8));
                            Logger.v(TAG, StringDecoder._se_v1("").intern(), second);
                        } catch (NumberFormatException ex) {
                            Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
                        }
                    }
                }
            } else {
                String expiryHeader = StringDecoder._se_v1("").intern();
                if (headers.containsKey(expiryHeader)) {
                    String val = headers.get(expiryHeader);
                    Logger.v(TAG, StringDecoder._se_v1("").intern(), val);

                    DateFormat df = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.ROOT);
                    Date expires;
                    Date dateTime = null;
                    String date = null;
                    String dateHeader = StringDecoder._se_v1("").intern();
                    if (headers.containsKey(dateHeader)) {
                        date = headers.get(dateHeader);
                    }
                    try {
                        expires = df.parse(val);
                        if (TextUtils.isEmpty(date)) {
                            dateTime = new Date();
                        } else {
                            dateTime = df.parse(date);
                        }
                        // The difference is truncated to whole seconds, so an expiry 90,500 ms
                        // after the date gives 90. A past expiry gives a negative value, and any
                        // parse failure leaves 0.
                        second = (expires.getTime() - dateTime.getTime()) / 1000;
                    } catch (ParseException ex) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
                    }
                } else {
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                }
            }

            // out-of-range values fall back to one day
            if (second <= 0 || second > (30 * dayToSeconds)) {
                second = dayToSeconds;
            }
            // Example: second 3,600 becomes 3,600,000 ms and expireAt is that many ms after the
            // current clock; 3,000,000 seconds exceeds the 30 × 86,400 = 2,592,000 limit and is
            // first replaced by 86,400.
            second = second * 1000L;
            Logger.v(TAG, StringDecoder._se_v1("").intern(), second);
            this.setExpireAt(String.valueOf(second + System.currentTimeMillis()));
            return;
        } else {
            // With no headers, expireAt keeps its previous value, which is empty for a fresh
            // object.
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpireAt(String time) {
        this.expireAt = time;
    }

    /**
     * Reads a plain seconds count from one header and stores it as milliseconds, so "60" gives
     * 60,000. A missing, empty or non-numeric value gives 0. There is no range clamp as in
     * parseExpiry, so a negative value passes through.
     */
    private void parseCacheAge(Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            long age = 0;
            String headerKey = StringDecoder._se_v1("").intern();
            if (headers.containsKey(headerKey)) {
                String val = headers.get(headerKey);
                if (!TextUtils.isEmpty(val)) {
                    try {
                        age = Long.parseLong(val);
                    } catch (NumberFormatException ex) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
                    }
                }
            }
            age = age * 1000L;
            Logger.v(TAG, StringDecoder._se_v1("").intern(), age);
            this.setCacheAge(age);
            return;
        } else {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        }
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private void setCacheAge(long cacheAge) {
        this.cacheAge = cacheAge;
    }

    private void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    private void setETag(String eTag) {
        this.eTag = eTag;
    }

    private void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Derives status, endpoint, ETag, error code and service name from the JSON body; any HTTP
     * status other than 200, including 503, ends with status 2.
     */
    private void parseJsonBody() {
        String serviceNameKey = StringDecoder._se_v1("").intern();
        String grsParamsKey = StringDecoder._se_v1("").intern();
        String errorKey = StringDecoder._se_v1("").intern();
        String statusKey = StringDecoder._se_v1("").intern();

        if (!isOk()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            setStatus(2);
            return;
        }

        try {
            String bodyStr = StringUtils.byte2Str(body);
            JSONObject object = new JSONObject(bodyStr);
            int status = -1;

            String fallbackStatusKey = StringDecoder._se_v1("").intern();
            // Status comes from the primary key, else from the fallback key; when neither exists
            // status stays -1, which falls through to the failure branch and becomes 2.
            if (object.has(statusKey)) {
                status = object.getInt(statusKey);
            } else if (object.has(fallbackStatusKey)) {
                statusKey = fallbackStatusKey;
                status = object.getInt(statusKey);
            } else {
                Logger.e(TAG, StringDecoder._se_v1("").intern());
            }
            setStatus(status);

            String endpointKey = StringDecoder._se_v1("").intern();
            String serviceName = "";
            boolean containsEndpoint = false;
            if (status == 0) {
                // This checks the raw body text, not the top-level keys, so if the key appears
                // only nested, getJSONObject below throws and the catch sets status 2.
                if (bodyStr.contains(endpointKey)) {
                    containsEndpoint = true;
                }
            }
            // Status 1 keeps the endpoint with eTag left empty; status 0 needs the endpoint key
            // and also records the ETag value, which is empty when absent.
            if (status == 1 || containsEndpoint) {
                JSONObject endpocintObject = object.getJSONObject(endpointKey);
                setEndpoint(endpocintObject.toString());
                String eTag = "";
                if (containsEndpoint) {
                    if (object.has(grsParamsKey)) {
                        eTag = object.getString(grsParamsKey);
                    }
                    setETag(eTag);
                }
                return;
            }
            // Any other status, including 0 without an endpoint and -1, is reported as 2 with the
            // body's error code or 9001, and with the body's service name or an empty one.
            setStatus(2);
            int errorCode = 9001;
            if (object.has(errorKey)) {
                errorCode = object.getInt(errorKey);
            }
            setErrorCode(errorCode);

            if (object.has(serviceNameKey)) {
                serviceName = object.getString(serviceNameKey);
            }
            setServiceName(serviceName);
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            setStatus(2);
        }
    }

    /**
     * Only 200 and 503 replies have their headers read: expiry for 200, cache age for 503.
     */
    private void parseHeaders() {
        if (!isOk() && !isServiceUnavailable()) {
            return;
        }
        Map<String, String> headersMap = this.collectHeaders();
        if (isOk()) {
            this.parseExpiry(headersMap);
        }
        if (isServiceUnavailable()) {
            this.parseCacheAge(headersMap);
        }
    }

    /**
     * Flattens multi-valued headers to their first value; an absent or empty header map gives an
     * empty map, which both header parsers then treat as having no headers.
     */
    private Map<String, String> collectHeaders() {
        Map<String, String> result = new HashMap<>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                result.put(entry.getKey(), entry.getValue().get(0));
            }
        } else {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        }
        return result;
    }

    private void process() {
        this.parseHeaders();
        this.parseJsonBody();
    }

    /**
     * Epoch milliseconds as text, or empty when no expiry was computed.
     */
    public String getExpireAt() {
        return expireAt;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setRetryInterval(long interval) {
        this.retryInterval = interval;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * expireTime is separate from expireAt: it is supplied by callers and never derived from
     * headers.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public Exception getException() {
        return this.exception;
    }

    public int getStatus() {
        return status;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Returns the time passed to the constructor, not a time read from the reply.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Null unless the body yielded an endpoint object, in which case it holds that object's JSON
     * text.
     */
    public String getEndpoint() {
        return endpoint;
    }

    public long getCacheAge() {
        return cacheAge;
    }

    public String getToken() {
        return token;
    }

    /**
     * 503 is the only status for which cacheAge is read.
     */
    public boolean isServiceUnavailable() {
        return httpStatus == HttpURLConnection.HTTP_UNAVAILABLE;
    }

    public boolean isOk() {
        return httpStatus == HttpURLConnection.HTTP_OK;
    }
}
