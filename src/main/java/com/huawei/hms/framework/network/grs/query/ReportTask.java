/*
 * Builds and sends one analytics event for a batch of request outcomes on the analytics executor.
 * The event starts with the start time and current network type, then takes the fields of a single
 * chosen response directly. Every other response, together with any errors already in the supplied
 * array, is serialized into one JSON list string. The chosen response is the first OK one, or the
 * last response when none is OK.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.query.report.ReportData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {
    final long startTime;
    final Context context;
    /**
     * Not copied from the caller, so run removes the chosen response from that same list.
     */
    final ArrayList events;
    /**
     * Caller-supplied array. run appends the remaining responses to it, so entries already present
     * are reported too.
     */
    final JSONArray jsonArray;

    ReportTask(long start, Context context, ArrayList events, JSONArray jsonArray) {
        this.startTime = start;
        this.context = context;
        this.events = events;
        this.jsonArray = jsonArray;
    }

    @Override
    public void run() {
        HianalyticsBaseData baseData = new ReportData();
        baseData.put(StringDecoder.decode("").intern(), startTime);
        long networkType = NetworkUtil.getNetworkType(context);
        baseData.put(StringDecoder.decode("").intern(), networkType);

        LinkedHashMap<String, String> firstEvent = null;
        boolean hasError = false;
        // Prefer the first successful response; otherwise the last one is reported
        Iterator iterator = events.iterator();
        // Removes the first OK response through the iterator and then stops, so only one OK
        // response is taken.
        while (iterator.hasNext()) {
            GrsResponse response = (GrsResponse) iterator.next();
            if (response.isOk()) {
                firstEvent = ReportHelper.toParams(response);
                baseData.put(firstEvent);
                iterator.remove();
                // The flag is set once an OK response has been taken, so the fallback below runs
                // only when none was found.
                hasError = true;
                break;
            }
        }

        // Example: with responses A failed, B OK and C OK, B is reported directly while A and C go
        // to the list. With A and C both failed, C is reported directly and A goes to the list.
        if (!hasError && events.size() > 0) {
            GrsResponse response = (GrsResponse) events.get(events.size() - 1);
            firstEvent = ReportHelper.toParams(response);
            baseData.put(firstEvent);
            events.remove(response);
        }

        // The remaining responses are added to the JSON list
        if (events.size() > 0) {
            // Whatever is left after the removal above is serialized through the same toParams
            // mapping.
            for (GrsResponse event : (ArrayList<GrsResponse>) events) {
                JSONObject obj = new JSONObject(ReportHelper.toParams(event));
                jsonArray.put(obj);
            }
        }

        // The list field is added only when the array holds something, including errors the caller
        // put in it beforehand.
        if (jsonArray.length() > 0) {
            String errList = jsonArray.toString();
            baseData.put(StringDecoder.decode("").intern(), errList);
        }

        JSONObject o1 = new JSONObject(baseData.get());
        Logger.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), new Object[]{o1});
        // The event is sent with the accumulated map, and the debug log above prints the same map
        // as JSON.
        HianalyticsHelper.getInstance().onEvent(baseData.get(), StringDecoder.decode("").intern());
    }
}
