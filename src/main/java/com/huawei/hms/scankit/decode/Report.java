/*
 * Gathers an upload's parts through setters, then toJson turns them into one JSON object. The
 * request, timestamp and signature come from the scan extras, event and device come from their own
 * parts, and events holds each item's JSON in list order.
 */
package com.huawei.hms.scankit.decode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An upload's body: the request, event and device parts, the extra, and the events. */
final class Report {
    private ScanExtras scanExtras;
    private EventData eventData;
    private DeviceReport deviceReport;
    private String extra;
    private List<ReportItem> items;

    void setScanExtras(ScanExtras value) {
        scanExtras = value;
    }

    void setEventData(EventData value) {
        eventData = value;
    }

    void setDeviceReport(DeviceReport value) {
        deviceReport = value;
    }

    void setExtra(String value) {
        extra = value;
    }

    void setItems(List<ReportItem> value) {
        items = value;
    }

    /**
     * Call every setter except setExtra first: a null scanExtras, eventData, deviceReport or items
     * throws NullPointerException. A null extra leaves the "extra" key out, because JSONObject.put
     * removes a key when given null.
     */
    JSONObject toJson() throws JSONException {
        JSONArray events = new JSONArray();
        for (ReportItem item : items) {
            events.put(item.toJson());
        }
        return new JSONObject().put("request", scanExtras.toJson()).put("timestamp", scanExtras.time)
                .put("signature", scanExtras.signature).put("event", eventData.toJson())
                .put("device", deviceReport.toJson()).put("extra", extra).put("events", events);
    }
}
