package com.igexin.push.xfr;

import com.igexin.base.core.net.AddressParser;

import org.json.JSONException;
import org.json.JSONObject;

/** One push server of the list: its address and how its last probe went. */
public final class TransferInfo {
    /** The cost of a server that could not be reached, ranking it last. */
    public static final long UNREACHABLE = 1000000L;
    private String key;
    public String host;
    public int port;
    public long lastFail;
    public long lastSuccess;
    public boolean enabled = true;
    /** The last probe's connect time in ms. */
    public long cost = UNREACHABLE;

    public TransferInfo() {
    }

    public TransferInfo(String key, int port) {
        setKey(key);
        this.port = port;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
        this.host = AddressParser.parse(key)[1];
    }

    public long getCost() {
        return enabled && lastSuccess >= lastFail ? cost : UNREACHABLE;
    }

    /** Forgets the last probe's cost before a new one. */
    public void refresh() {
        cost = UNREACHABLE;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("address", key).put("port", port).put("host", host)
                    .put("lastFail", lastFail).put("lastSuccess", lastSuccess).put("enabled", enabled);
        } catch (JSONException e) {
            return null;
        }
    }
}
