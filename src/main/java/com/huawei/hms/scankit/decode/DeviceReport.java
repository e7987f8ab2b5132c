/*
 * Builds the JSON body of a device report from this object's three own fields, fields inherited
 * from BaseReport, and the device model read from Build.MODEL when toJson runs. The setters must
 * run before toJson, which reads the fields as they stand at that moment. Every key, and two fixed
 * values, come from Hae80890c._se_v1 and are interned.
 */
package com.huawei.hms.scankit.decode;

import android.os.Build;

import apkmanager.stringen.v1.Hae80890c;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceReport extends BaseReport {
    public String appVersion;
    public String sdkVersion;
    public String packageName;

    @Override
    public JSONObject toJson() throws JSONException {

        // A field that is still null when put runs leaves its key out, since JSONObject.put
        // removes a key whose value is null.
        JSONObject j = new JSONObject();
        String pack = this.packageName;
        j.put(Hae80890c._se_v1("").intern(), pack);
        String sn = this.sn;
        j.put(Hae80890c._se_v1("").intern(), sn);
        String model = Build.MODEL;
        j.put(Hae80890c._se_v1("").intern(), model);
        String sdk = this.appVersion;
        j.put(Hae80890c._se_v1("").intern(), sdk);
        String scanVersion = this.sdkVersion;
        j.put(Hae80890c._se_v1("").intern(), scanVersion);
        String deviceid = this.deviceId;
        j.put(Hae80890c._se_v1("").intern(), deviceid);
        String tradeid = this.tradeId;
        j.put(Hae80890c._se_v1("").intern(), tradeid);
        j.put(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
        String resultType = this.resultType;
        j.put(Hae80890c._se_v1("").intern(), resultType);
        j.put(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
        String requestTime = this.requestTime;
        j.put(Hae80890c._se_v1("").intern(), requestTime);

        return j;
    }

    public void setAppVersion(String sdk) {
        this.appVersion = sdk;
    }

    public void setSdkVersion(String version) {
        this.sdkVersion = version;
    }

    public void setPackageName(String pack) {
        this.packageName = pack;
    }
}
