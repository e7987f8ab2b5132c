/*
 * Holds three integers, start, end and count, which parse reads from a JSON object and which
 * travel between components as a Parcelable. parse does not let a JSONException escape: it logs
 * through DebugLogger and returns a TimeWindow whose unread fields stay 0.
 */
package com.meizu.cloud.pushsdk.handler.payload;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeWindow implements Parcelable {
    private int start;
    private int end;
    private int count;

    public TimeWindow() {
    }

    /**
     * Reads start, end and count in the same order that writeToParcel writes them.
     */
    protected TimeWindow(Parcel in) {
        start = in.readInt();
        end = in.readInt();
        count = in.readInt();
    }

    public static final Creator<TimeWindow> CREATOR = new Creator<TimeWindow>() {
        @Override
        public TimeWindow createFromParcel(Parcel in) {
            return new TimeWindow(in);
        }

        @Override
        public TimeWindow[] newArray(int size) {
            return new TimeWindow[size];
        }
    };

    public static TimeWindow parse(JSONObject jsonObject) {
        String countKey = StringDecoder._se_v1("").intern();
        String endKey = StringDecoder._se_v1("").intern();
        String startKey = StringDecoder._se_v1("").intern();

        TimeWindow timeWindow = new TimeWindow();
        String logTAG = StringDecoder._se_v1("").intern();
        String message;
        if (jsonObject != null) {
            try {
                // isNull is true for both a missing key and a JSON null, so such fields keep their
                // default 0.
                if (!jsonObject.isNull(startKey)) {
                    timeWindow.setStart(jsonObject.getInt(startKey));
                }
                if (!jsonObject.isNull(endKey)) {
                    timeWindow.setEnd(jsonObject.getInt(endKey));
                }
                if (!jsonObject.isNull(countKey)) {
                    timeWindow.setCount(jsonObject.getInt(countKey));
                }
                return timeWindow;
            } catch (JSONException e) {
                message = StringDecoder._se_v1("").intern() + e.getMessage();
            }
        } else {
            // A null object is logged and yields an all-zero TimeWindow.
            message = StringDecoder._se_v1("").intern();
        }
        // This is reached only on failure, because the success path returns above without logging.
        DebugLogger.e(logTAG, message);
        return timeWindow;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + start +
                StringDecoder._se_v1("").intern() + end +
                StringDecoder._se_v1("").intern() + count + ""
                ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(count);
    }
}
