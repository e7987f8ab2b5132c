package com.huawei.hms.scankit.decode;

import org.json.JSONException;
import org.json.JSONObject;

/** The device part of an upload: the request's ids, the device's id pair, display version and report key. */
abstract class BaseReport {
    String sn;
    String deviceId;
    String tradeId;
    String resultType;
    String requestTime;
    String primaryValue;
    String secondaryValue;
    String displayVersion;
    String reportValue;

    abstract JSONObject toJson() throws JSONException;

    void setPrimaryValue(String value) {
        primaryValue = value;
    }

    void setSecondaryValue(String value) {
        secondaryValue = value;
    }

    void setDisplayVersion(String value) {
        displayVersion = value;
    }

    void setReportValue(String value) {
        reportValue = value;
    }
}
