package com.huawei.hms.scankit.decode;

import org.json.JSONException;
import org.json.JSONObject;

/** The request part of an upload: its fields, and when it was signed and the signature. */
abstract class JsonRecord {
    String time;
    String id;
    String type;
    String name;
    String value;
    String status;
    String signature;

    abstract JSONObject toJson() throws JSONException;

    void setTimestamp(String timestamp) {
        time = timestamp;
    }

    void setSignature(String value) {
        signature = value;
    }
}
