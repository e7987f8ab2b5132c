package com.huawei.hms.scankit.decode;

import org.json.JSONException;
import org.json.JSONObject;

/** The event part of an upload: who sends it, by which of its ids, and for which device. */
abstract class JsonReport {
    String id;
    String storedValue;
    String tag;
    String deviceValue;
    String primaryId;
    String secondaryId;
    String tertiaryId;

    abstract JSONObject toJson() throws JSONException;

    void setStoredValue(String value) {
        storedValue = value;
    }

    void setTag(String value) {
        tag = value;
    }

    void setDeviceValue(String value) {
        deviceValue = value;
    }

    void setPrimaryId(String value) {
        primaryId = value;
    }

    void setSecondaryId(String value) {
        secondaryId = value;
    }

    void setTertiaryId(String value) {
        tertiaryId = value;
    }
}
