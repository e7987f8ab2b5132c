/*
 * Sends one batch of report items as a single HTTP POST and hands back the server's status code.
 * ReportFactory builds the JSON report and its headers from the service, API and request id, and
 * the body is written as UTF-8. Failures at any step are logged and folded into -1, so callers get
 * a status instead of an exception.
 */
package com.huawei.hms.scankit.decode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/** Posts a batch of cached events to the collect server, as a signed report. */
final class EventUploadTask {
    /**
     * Used for both the connect and the read timeout, so each phase may wait up to ten seconds.
     */
    static final int TIMEOUT_MS = 10000;
    private final String service;
    private final String api;
    private final String url;
    private final List<ReportItem> items;
    private final String requestId;

    EventUploadTask(String service, String api, String url, List<ReportItem> items, String requestId) {
        this.service = service;
        this.api = api;
        this.url = url;
        this.items = items;
        this.requestId = requestId;
    }

    /** The server's status code, or -1 when the report could not be made or sent. */
    int execute() {
        HttpURLConnection connection = null;
        try {
            // The body is built before any connection is opened, so a report that cannot be
            // serialised costs no network call.
            Report report = ReportFactory.buildReport(items, service, api, requestId, requestId);
            byte[] body = report.toJson().toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Headers have to be set before getOutputStream, which connects; setting them after
            // that would throw.
            for (Map.Entry<String, String> header : ReportFactory.buildHeaders(service, api, requestId).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // A 4xx or 5xx status is returned as it is rather than thrown; getResponseCode itself
            // gives -1 when the reply is not valid HTTP.
            int status = connection.getResponseCode();
            Logger2.info("EventUploadTask", "uploaded " + items.size() + " events: " + status);
            return status;
        } catch (IOException | JSONException | RuntimeException e) {
            Logger2.warn("EventUploadTask", "upload failed: " + e);
            return -1;
        } finally {
            // Runs on success and failure alike, releasing the connection once the status has been
            // read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
