/*
 * Describes a named switch with a title, summary, description and on/off state. It is built from
 * JSON by fromJson, or carried between processes as a Parcelable. fromJson fills only name, title
 * and enabled, so summary and description come only from the setters or from a parcel.
 */
package com.meizu.cloud.pushsdk.handler.payload;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchInfo implements Parcelable {
    public static final Creator<SwitchInfo> CREATOR = new Creator<SwitchInfo>() {

        public SwitchInfo[] createArray(int i) {
            return new SwitchInfo[i];
        }

        public SwitchInfo create(Parcel parcel) {
            return new SwitchInfo(parcel);
        }

        @Override
        public SwitchInfo createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        @Override
        public SwitchInfo[] newArray(int i) {
            return createArray(i);
        }
    };
    private String description;
    /**
     * False until it is set, so a switch parsed without the enabled key, or from null JSON, counts
     * as off.
     */
    private boolean enabled = false;
    private String name;
    private String summary;
    private String title;

    public SwitchInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Must read in the same order that writeToParcel writes: name, title, enabled byte, summary,
     * description. Any mismatch shifts every later field.
     */
    protected SwitchInfo(Parcel parcel) {
        this.name = parcel.readString();
        this.title = parcel.readString();
        this.enabled = parcel.readByte() != (byte) 0;
        this.summary = parcel.readString();
        this.description = parcel.readString();
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.name + "" + StringDecoder._se_v1("").intern() + this.title + "" + StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.summary + "" + StringDecoder._se_v1("").intern() + this.description + "";
    }

    /**
     * Always returns a SwitchInfo and never null. With null input it logs and returns the default
     * object. On a JSONException, for example when enabledKey holds text that is not a number, it
     * logs and returns the object with whatever fields were set before the failure.
     */
    public static SwitchInfo fromJson(JSONObject json) {
        String enabledKey = StringDecoder._se_v1("").intern();
        String titleKey = StringDecoder._se_v1("").intern();
        String nameKey = StringDecoder._se_v1("").intern();
        SwitchInfo switchInfo = new SwitchInfo();
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if (json != null) {
            try {
                if (!json.isNull(nameKey)) {
                    switchInfo.setName(json.getString(nameKey));
                }
                if (!json.isNull(titleKey)) {
                    switchInfo.setTitle(json.getString(titleKey));
                }
                if (!json.isNull(enabledKey)) {
                    // A value of 0 marks the switch as on
                    boolean enabled = true;
                    // Any non-zero value, such as 1 or -1, leaves the switch off.
                    if (json.getInt(enabledKey) != 0) {
                        enabled = false;
                    }
                    switchInfo.setEnabled(enabled);
                }
                // Success returns here, so the log below runs only for null input or a parse
                // error.
                return switchInfo;
            } catch (JSONException e) {
                message = StringDecoder._se_v1("").intern() + e.getMessage();
            }
        } else {
            message = StringDecoder._se_v1("").intern();
        }
        DebugLogger.e(tag, message);
        return switchInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order mirrors the Parcel constructor's read order; reordering either side
        // breaks unparcelling.
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
        parcel.writeString(this.summary);
        parcel.writeString(this.description);
    }
}
