/*
 * Static factories build a fresh Report, its EventData, ScanExtras and DeviceReport parts, and an
 * upload's HTTP headers, each from the service, API and request values passed in. Nothing is kept
 * between calls.
 */
package com.huawei.hms.scankit.decode;

import java.util.HashMap;
import java.util.Map;

/** Makes an upload's parts from what identifies it: the service (app), the API (policy) and the request. */
class ReportBase {
    static Report createReport() {
        return new Report();
    }

    static EventData createEventData(String service, String api) {
        EventData data = new EventData();
        data.id = service;
        data.setTitle(api);
        return data;
    }

    static ScanExtras createScanExtras(String hash, String service, String api, String requestParam) {
        ScanExtras extras = new ScanExtras();
        // Mapping: the request parameter becomes the id, the service the type, the API the name
        // and the hash the value.
        extras.id = requestParam;
        extras.type = service;
        extras.name = api;
        extras.value = hash;
        return extras;
    }

    static DeviceReport createDeviceReport(String api, String service, String recordParam) {
        DeviceReport report = new DeviceReport();
        report.tradeId = recordParam;
        report.resultType = api;
        report.sn = service;
        // The time is taken when this part is built, not when it is sent, as decimal milliseconds
        // since the epoch.
        report.requestTime = String.valueOf(System.currentTimeMillis());
        return report;
    }

    /**
     * Each call returns a new map, so callers may add headers without affecting other uploads.
     */
    static Map<String, String> createHeaders(String service, String requestId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Id", service);
        headers.put("Request-Id", requestId);
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
