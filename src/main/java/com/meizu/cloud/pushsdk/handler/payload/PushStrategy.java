/*
 * Holds a push strategy read from a JSON payload (priority, an enabled flag and an optional tag
 * list) together with a PushMessageData built from three extra strings. The public constructor
 * parses the payload. The Parcelable support carries the parsed fields and the raw payload across
 * processes without parsing them again.
 */
package com.meizu.cloud.pushsdk.handler.payload;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStrategy implements Parcelable {
    /**
     * Both creation paths go through the helper methods, which end in the protected Parcel
     * constructor.
     */
    public static final Creator<PushStrategy> CREATOR = new Creator<PushStrategy>() {

        public PushStrategy[] createArray(int i) {
            return new PushStrategy[i];
        }

        public PushStrategy create(Parcel parcel) {
            return new PushStrategy(parcel);
        }

        @Override
        public PushStrategy createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        @Override
        public PushStrategy[] newArray(int i) {
            return createArray(i);
        }
    };
    private boolean enabled;
    private PushMessageData params;
    private String payload;
    private int priority;
    /**
     * Null when the payload has no tags key. getTags returns this list object itself, so callers
     * share it and can change it.
     */
    private List<String> tags;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public PushMessageData getParams() {
        return this.params;
    }

    /**
     * Missing keys leave priority at 0, enabled false and tags null. A JSONException, for example
     * on a payload that is not JSON, is logged and stops the parsing at that point. params is
     * still built after the try block, so getParams never returns null after this constructor.
     */
    public PushStrategy(String payload, String firstParam, String secondParam, String thirdParam) {
        String tagsKey = StringDecoder._se_v1("").intern();
        String enabledKey = StringDecoder._se_v1("").intern();
        String priorityKey = StringDecoder._se_v1("").intern();
        this.payload = payload;
        try {
            JSONObject json = new JSONObject(payload);
            if (!json.isNull(priorityKey)) {
                this.priority = json.getInt(priorityKey);
            }
            if (!json.isNull(enabledKey)) {
                this.enabled = json.getBoolean(enabledKey);
            }
            if (!json.isNull(tagsKey)) {
                JSONArray tagArray = json.getJSONArray(tagsKey);
                this.tags = new ArrayList<>();
                for (int i = 0; i < tagArray.length(); i++) {
                    this.tags.add(tagArray.getString(i));
                }
            }
        } catch (JSONException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
        }
        this.params = new PushMessageData(firstParam, secondParam, thirdParam);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: priority, enabled byte,
     * tags, params, payload. Changing one side without the other misreads every field that
     * follows.
     */
    protected PushStrategy(Parcel parcel) {
        this.priority = parcel.readInt();
        this.enabled = parcel.readByte() != (byte) 0;
        this.tags = parcel.createStringArrayList();
        this.params = (PushMessageData) parcel.readParcelable(PushMessageData.class.getClassLoader());
        this.payload = parcel.readString();
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.priority + StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.tags + StringDecoder._se_v1("").intern() + this.params + StringDecoder._se_v1("").intern() + this.payload + "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.priority);
        // The boolean travels as a single byte, 1 or 0, which the reading constructor turns back
        // with a != 0 test.
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
        parcel.writeStringList(this.tags);
        parcel.writeParcelable(this.params, i);
        parcel.writeString(this.payload);
    }
}
