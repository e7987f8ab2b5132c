/*
 * Holds one push message's routing and report fields plus its raw body, which setBody parses once
 * into a JSON object. The getters read text fields and sub-objects from that object. parse fills a
 * message from given values. The Parcelable methods write and read the same fields in the same
 * order, and reading a parcel parses the body again. The advance settings are cached on their
 * first call, while the other sub-object getters build a new object on each call.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message: who it is for, its report ids, and its body, a JSON object whose fields
 * (title, content, webUrl, activity, uriPackageName, selfDefine, and the objects style,
 * timeDisplay, brightRemind, advance, advanceEx, ad) say what to show and how.
 */
public class MessageV3 implements Parcelable {
    private String packageName;
    private String uploadDataPackageName;
    private String taskId;
    private String deviceId;
    private String seqId;
    private String pushTimestamp;
    /**
     * Set only by parse and by reading a parcel; there is no setter.
     */
    private String notificationMessage;
    private String throughMessage;
    private String body;
    /**
     * Carried through the parcel as 1 or 0.
     */
    private boolean discard;
    private long delayedReportMillis;
    /**
     * Never null: setBody puts an empty object here when the body is empty or not a JSON object,
     * so the field getters need no null check.
     */
    private JSONObject bodyJson = new JSONObject();
    /**
     * Both settings are null until their getter first runs. They are not written to the parcel, so
     * a copied message parses them again and loses changes made to the original's.
     */
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;

    public static class AdvertisementOption {
        private final String adPackage;
        private final String adInstallPackage;

        AdvertisementOption(JSONObject json) {
            // The null fallback means a missing key gives null here, unlike the message's own text
            // fields, which give an empty string.
            adPackage = json.optString("adPackage", null);
            adInstallPackage = json.optString("adInstallPackage", null);
        }

        public String getAdPackage() {
            return adPackage;
        }

        public String getAdInstallPackage() {
            return adInstallPackage;
        }
    }

    public static class TimeDisplaySetting {
        private final boolean timeDisplay;
        private final String startShowTime;
        private final String endShowTime;

        TimeDisplaySetting(JSONObject json) {
            // False when the key is missing. Both show times stay as strings and are null when
            // missing.
            timeDisplay = json.optBoolean("isTimeDisplay");
            startShowTime = json.optString("startShowTime", null);
            endShowTime = json.optString("endShowTime", null);
        }

        public boolean isTimeDisplay() {
            return timeDisplay;
        }

        public String getStartShowTime() {
            return startShowTime;
        }

        public String getEndShowTime() {
            return endShowTime;
        }
    }

    public static class NotificationStyle {
        private final int baseStyle;
        private final int innerStyle;

        NotificationStyle(JSONObject json) {
            // Both styles are 0 when the key is missing.
            baseStyle = json.optInt("baseStyle");
            innerStyle = json.optInt("innerStyle");
        }

        public int getBaseStyle() {
            return baseStyle;
        }

        public int getInnerStyle() {
            return innerStyle;
        }
    }

    public MessageV3() {
    }

    /**
     * The push timestamp and the through message are not set here and stay null until their
     * setters run.
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String taskId, String deviceId,
            String body, String seqId, String notificationMessage, boolean discard, long delayedReportMillis) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        message.uploadDataPackageName = uploadDataPackageName;
        message.taskId = taskId;
        message.deviceId = deviceId;
        message.seqId = seqId;
        message.notificationMessage = notificationMessage;
        message.discard = discard;
        message.delayedReportMillis = delayedReportMillis;
        // The body goes last through setBody, which also replaces bodyJson.
        message.setBody(body);
        return message;
    }

    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage pushMessage) {
        // Short form: the package name also serves as the upload package. Seq id and notification
        // message are null, discard is false and the delayed report is 0.
        return parse(packageName, packageName, taskId, deviceId, pushMessage.getBody(), null, null, false, 0);
    }

    /**
     * A null or empty body, or text that is not a JSON object, leaves an empty object. For
     * example, the body [1] ends up as {}, so every field getter then returns an empty string.
     */
    private void setBody(String body) {
        this.body = body;
        bodyJson = new JSONObject();
        if (!TextUtils.isEmpty(body)) {
            try {
                bodyJson = new JSONObject(body);
            } catch (JSONException e) {
                bodyJson = new JSONObject();
            }
        }
    }

    public String getBody() {
        return body;
    }

    private String field(String name) {
        // A missing key gives an empty string, never null. A number comes back as its text, so 5
        // gives "5".
        return bodyJson.optString(name, "");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public String getTitle() {
        return field("title");
    }

    public String getContent() {
        return field("content");
    }

    public String getWebUrl() {
        return field("webUrl");
    }

    public String getActivity() {
        return field("activity");
    }

    public String getUriPackageName() {
        return field("uriPackageName");
    }

    public String getSelfDefineContent() {
        return field("selfDefine");
    }

    public AdvertisementOption getAdvertisementOption() {
        // Null when the body has no ad object. The same holds for timeDisplay and style below, and
        // each call builds a new object.
        JSONObject json = bodyJson.optJSONObject("ad");
        return json == null ? null : new AdvertisementOption(json);
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        JSONObject json = bodyJson.optJSONObject("timeDisplay");
        return json == null ? null : new TimeDisplaySetting(json);
    }

    public NotificationStyle getNotificationStyle() {
        JSONObject json = bodyJson.optJSONObject("style");
        return json == null ? null : new NotificationStyle(json);
    }

    public BrightRemindSetting getBrightRemindSetting() {
        // Unlike the getters above, a missing brightRemind object is passed to parse as null
        // instead of being answered with null here.
        return BrightRemindSetting.parse(bodyJson.optJSONObject("brightRemind"));
    }

    /** The advance settings, parsed once: changes to them stay with the message. */
    public AdvanceSetting getAdvanceSetting() {
        // A null from parse is not cached, so parse runs again on every call until it returns an
        // object.
        if (advanceSetting == null) {
            advanceSetting = AdvanceSetting.parse(bodyJson.optJSONObject("advance"));
        }
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        if (advanceSettingEx == null) {
            advanceSettingEx = AdvanceSettingEx.parse(bodyJson.optJSONObject("advanceEx"));
        }
        return advanceSettingEx;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel exactly; a new field goes at the same place
        // in both.
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(taskId);
        dest.writeString(deviceId);
        dest.writeString(seqId);
        dest.writeString(pushTimestamp);
        dest.writeString(notificationMessage);
        dest.writeString(throughMessage);
        // Only the body text is written. The receiver rebuilds bodyJson from it, and its cached
        // settings start out empty.
        dest.writeString(body);
        // The boolean travels as an int, 1 for true, and is read back by comparing with 1.
        dest.writeInt(discard ? 1 : 0);
        dest.writeLong(delayedReportMillis);
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            MessageV3 message = new MessageV3();
            message.packageName = in.readString();
            message.uploadDataPackageName = in.readString();
            message.taskId = in.readString();
            message.deviceId = in.readString();
            message.seqId = in.readString();
            message.pushTimestamp = in.readString();
            message.notificationMessage = in.readString();
            message.throughMessage = in.readString();
            // Goes through setBody, so bodyJson is parsed again from the text and falls back to an
            // empty object when the text is null or not JSON.
            message.setBody(in.readString());
            message.discard = in.readInt() == 1;
            message.delayedReportMillis = in.readLong();
            return message;
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };
}
