/*
 * Wraps a MessageV3 with a tag, a status code and a retry count so the group can be passed between
 * Android components as a Parcelable. The public constructor takes the message alone, leaving tag
 * null and status and retryCount 0 until their setters run. CREATOR rebuilds an instance from a
 * Parcel filled by writeToParcel.
 */
package com.meizu.cloud.pushsdk.handler.payload;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageStatus implements Parcelable {
    private MessageV3 message;
    private String tag;
    private int status;
    private int retryCount;

    /**
     * Reads fields in the same order that writeToParcel writes them (message, tag, status,
     * retryCount); changing one order without the other misreads every later field.
     */
    protected MessageStatus(Parcel in) {
        message = in.readParcelable(MessageV3.class.getClassLoader());
        tag = in.readString();
        status = in.readInt();
        retryCount = in.readInt();
    }

    public static final Creator<MessageStatus> CREATOR = new Creator<MessageStatus>() {
        @Override
        public MessageStatus createFromParcel(Parcel in) {
            return new MessageStatus(in);
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
        }
    };

    public MessageStatus(MessageV3 message) {
        this.message = message;
    }

    public MessageV3 getMessage() {
        return message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Joins labels from StringDecoder with each field's value; a null message or tag prints as
        // "null".
        return StringDecoder._se_v1("").intern() + this.message
                + StringDecoder._se_v1("").intern() + this.tag + ""
                + StringDecoder._se_v1("").intern() + this.status + ""
                + StringDecoder._se_v1("").intern() + this.retryCount + ""
                ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message, flags);
        dest.writeString(tag);
        dest.writeInt(status);
        dest.writeInt(retryCount);
    }
}
