/*
 * Bridges request outcomes to analytics reporting. report queues a ReportTask on the analytics
 * executor, and toParams turns one GrsResponse into a key-value map for that task. Reporting is
 * skipped for a null context, a null or empty list, or when the analytics helper reports no-seed
 * reporting as disabled for the context.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportHelper {
    public static void report(ArrayList<GrsResponse> events, long startTime, JSONArray errors, Context context) {
        // The list and error array go to the task as they are. The task removes entries from the
        // list and appends to the array, so both change once it runs.
        if (context != null && events != null && events.size() > 0 && HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(startTime, context, events, errors));
        }
    }

    static LinkedHashMap<String, String> toParams(GrsResponse response) {
        LinkedHashMapPack pack = new LinkedHashMapPack();
        String errorCode;
        String exceptionName;
        String errorMsg;

        // An exception takes precedence over the HTTP fields. With one, the map holds its error
        // code, simple class name and anonymized message. Without one, the HTTP status and the
        // response's error code fill the same two keys.
        Exception exception = response.getException();
        String exceptionKey = StringDecoder.decode("").intern();
        String codeKey = StringDecoder.decode("").intern();

        if (exception != null) {
            pack.put(codeKey, ExceptionCode.getErrorCodeFromException(exception));
            exceptionName = exception.getClass().getSimpleName();
            pack.put(exceptionKey, exceptionName);
            errorMsg = StringUtils.anonymizeMessage(exception.getMessage());
            pack.put(StringDecoder.decode("").intern(), errorMsg);
        } else {
            pack.put(codeKey, response.getHttpStatus());
            errorCode = String.valueOf(response.getErrorCode());
            pack.put(exceptionKey, errorCode);
        }

        String hostKey = StringDecoder.decode("").intern();
        try {
            // The host comes from the token, which the request tasks set to the request URL. A
            // malformed token is logged and the host entry is left out.
            pack.put(hostKey, new URL(response.getToken()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
        }

        // These are the wall-clock times the request tasks store before connecting and after
        // finishing.
        long expireTime = response.getExpireTime();
        pack.put(StringDecoder.decode("").intern(), expireTime);
        long retryInterval = response.getRetryInterval();
        pack.put(StringDecoder.decode("").intern(), retryInterval);
        pack.put("", response.getTimestamp());
        return pack.getAll();
    }
}
