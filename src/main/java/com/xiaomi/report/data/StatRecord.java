package com.xiaomi.report.data;

import org.json.JSONException;
import org.json.JSONObject;

/** A stat event: its status and result codes, how often it came and the sum of its values. */
public class StatRecord extends BaseRecord {
    public int statusCode;
    public int resultCode;
    public long count;
    public long sum;

    @Override
    protected JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("statusCode", statusCode);
        json.put("resultCode", resultCode);
        json.put("count", count);
        json.put("sum", sum);
        return json;
    }
}
