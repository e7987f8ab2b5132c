package com.huawei.hms.scankit.decode;

import org.json.JSONException;
import org.json.JSONObject;

/** A cached event: when it happened, its type and its fields as JSON text. */
final class ReportItem {
    private final long time;
    private final String type;
    private final String content;

    ReportItem(long time, String type, String content) {
        this.time = time;
        this.type = type;
        this.content = content;
    }

    long getTime() {
        return time;
    }

    String getType() {
        return type;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("time", time).put("type", type).put("content", content);
    }
}
