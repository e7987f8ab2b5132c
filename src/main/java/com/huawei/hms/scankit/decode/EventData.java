/*
 * Holds the text fields of a scanned event and serializes them with toJson into a flat JSONObject,
 * one fixed key per field plus the inherited id. The setters simply replace a field, so callers
 * can fill the fields in any order before serializing.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.Hae80890c;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData extends JsonReport {
    public String summary = "";
    public String description = "";
    public String location = "";
    public String organizer = "";
    public String category = "";
    /**
     * Unlike the other fields this one starts as null, and JSONObject.put with a null value
     * removes the key, so an untitled event has no entry for it in the toJson output.
     */
    public String title;

    @Override // com.huawei.hms.scankit.decode.JsonReport
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(Hae80890c._se_v1("").intern(), this.id);
        json.put(Hae80890c._se_v1("").intern(), this.title);
        json.put(Hae80890c._se_v1("").intern(), this.category);
        json.put(Hae80890c._se_v1("").intern(), this.organizer);
        json.put(Hae80890c._se_v1("").intern(), this.summary);
        json.put(Hae80890c._se_v1("").intern(), this.description);
        json.put(Hae80890c._se_v1("").intern(), this.location);
        return json;
    }

    public void setSummary(String str) {
        this.summary = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setOrganizer(String str) {
        this.organizer = str;
    }

    public void setLocation(String str) {
        this.location = str;
    }

    public void setCategory(String str) {
        this.category = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
