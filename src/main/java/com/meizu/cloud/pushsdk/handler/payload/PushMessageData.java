/*
 * Carries a push message's raw JSON together with two parsed parts, a TimeWindow and a SwitchInfo
 * of statistics, plus an optional Control holding the push type. The three-argument constructor
 * keeps the JSON string but never sets control. The static parse method reads control but leaves
 * json null. When parsing fails, both paths fall back to new default TimeWindow and SwitchInfo
 * objects. The object travels as a Parcelable, with control carried as a nullable Integer.
 */
package com.meizu.cloud.pushsdk.handler.payload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageData implements Parcelable {

    private String json;
    private TimeWindow timeWindow;
    private SwitchInfo statistics;
    private Control control;

    /** A message's control part: its push type. */
    public static final class Control {
        private final int pushType;

        /**
         * Package-private, so only code in this package can create a Control; here that is parse
         * and the Parcel constructor.
         */
        Control(int pushType) {
            this.pushType = pushType;
        }

        public int getPushType() {
            return pushType;
        }
    }

    public PushMessageData() {
    }

    protected PushMessageData(Parcel in) {
        json = in.readString();
        timeWindow = in.readParcelable(TimeWindow.class.getClassLoader());
        statistics = in.readParcelable(SwitchInfo.class.getClassLoader());
        // readValue returns null when writeToParcel wrote a null control, so an absent Control
        // survives the round trip as null instead of becoming push type 0.
        Integer pushType = (Integer) in.readValue(null);
        control = pushType == null ? null : new Control(pushType);
    }

    public static final Creator<PushMessageData> CREATOR = new Creator<PushMessageData>() {
        @Override
        public PushMessageData createFromParcel(Parcel in) {
            return new PushMessageData(in);
        }

        @Override
        public PushMessageData[] newArray(int size) {
            return new PushMessageData[size];
        }
    };

    public PushMessageData(String json, String summary, String description) {
        this.json = json;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getJSONObject throws JSONException when either key is absent; the catch then
                // replaces both parts, discarding a timeWindow already parsed here.
                this.timeWindow = TimeWindow.parse(jsonObject.getJSONObject(StringDecoder._se_v1("").intern()));
                this.statistics = SwitchInfo.fromJson(jsonObject.getJSONObject(StringDecoder._se_v1("").intern()));
                // Summary and description are attached only when parsing succeeds; the fallback
                // SwitchInfo objects never receive them.
                this.statistics.setSummary(summary);
                this.statistics.setDescription(description);
            } catch (JSONException e) {
                this.timeWindow = new TimeWindow();
                this.statistics = new SwitchInfo();
                String errMsg = StringDecoder._se_v1("").intern() + e.getMessage();
                String tag = StringDecoder._se_v1("").intern();
                DebugLogger.e(tag, errMsg + "");
            }
        } else {
            this.timeWindow = new TimeWindow();
            this.statistics = new SwitchInfo();
        }
    }

    public static PushMessageData parse(String data) {
        PushMessageData pushMessageData = new PushMessageData();
        try {
            JSONObject jsonData = new JSONObject(data);
            // The control block is optional: optJSONObject yields null when it is absent, and
            // optInt gives push type 0 when the inner key is missing.
            JSONObject control = jsonData.optJSONObject(StringDecoder._se_v1("").intern());
            if (control != null) {
                pushMessageData.control = new Control(control.optInt(StringDecoder._se_v1("").intern()));
            }
            TimeWindow timeWindow = TimeWindow.parse(jsonData.getJSONObject(StringDecoder._se_v1("").intern()));
            SwitchInfo statistics = SwitchInfo.fromJson(jsonData.getJSONObject(StringDecoder._se_v1("").intern()));
            pushMessageData.setStatistics(statistics);
            pushMessageData.setTimeWindow(timeWindow);
        } catch (Exception e) {
            String errMsg = StringDecoder._se_v1("").intern() + e.getMessage();
            String tag = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, errMsg + "");
            pushMessageData.setStatistics(new SwitchInfo());
            pushMessageData.setTimeWindow(new TimeWindow());
        }
        return pushMessageData;
    }


    public Control getControl() {
        return control;
    }

    public TimeWindow getTimeWindow() {
        return timeWindow;
    }

    public void setTimeWindow(TimeWindow timeWindow) {
        this.timeWindow = timeWindow;
    }

    public void setStatistics(SwitchInfo statistics) {
        this.statistics = statistics;
    }

    public SwitchInfo getStatistics() {
        return statistics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + json + ""
                + StringDecoder._se_v1("").intern() + timeWindow + StringDecoder._se_v1("").intern() + statistics + ""
                ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
        dest.writeParcelable(timeWindow, flags);
        dest.writeParcelable(statistics, flags);
        // Writes an Integer or null with writeValue to match the readValue call in the Parcel
        // constructor; the order json, timeWindow, statistics, pushType must match that
        // constructor.
        dest.writeValue(control == null ? null : control.pushType);
    }
}
