/*
 * Serializes a record to JSON: two fixed key-value pairs, then the inherited time, id, type, name,
 * value and status fields plus subtitle, each under a fixed key.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.Hae80890c;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanExtras extends JsonRecord {
    /**
     * Defaults to an empty string, so toJson writes this key unless setSubtitle stores null, which
     * makes JSONObject.put drop it.
     */
    public String subtitle = "";

    @Override // com.huawei.hms.scankit.decode.JsonRecord
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
        json.put(Hae80890c._se_v1("").intern(), Hae80890c._se_v1("").intern());
        json.put(Hae80890c._se_v1("").intern(), this.time);
        json.put(Hae80890c._se_v1("").intern(), this.id);
        json.put(Hae80890c._se_v1("").intern(), this.subtitle);
        json.put(Hae80890c._se_v1("").intern(), this.type);
        json.put(Hae80890c._se_v1("").intern(), this.name);
        json.put(Hae80890c._se_v1("").intern(), this.value);
        json.put(Hae80890c._se_v1("").intern(), this.status);
        return json;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }
}
