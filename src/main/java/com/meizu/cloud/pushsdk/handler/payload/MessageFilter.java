/*
 * Decides whether an incoming push message passes a filter rule given as JSON, and separately
 * extracts one string field from a message's notification JSON. matches turns the rule text into a
 * MessageFilter through parseRule, then runs expiry, title, content, task id and action checks in
 * that order, logging the reason for the first one that fails. parseNotificationField looks for
 * its value inside a nested object first and falls back to the top level. ActionInfo independently
 * parses a name, value and id from a JSON string.
 */
package com.meizu.cloud.pushsdk.handler.payload;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFilter {
    /**
     * The string "-1" acts as a wildcard in matches: a rule without a task id accepts any
     * message's task id.
     */
    private String taskId = String.valueOf(-1);
    /**
     * Stays -1 when the rule has no action type, and matches rejects every message for that value;
     * 1, 2 and 3 pick the message field that must contain actionValue.
     */
    private int actionType = -1;
    /**
     * Empty by default, and contains("") is always true, so a rule without this keyword accepts
     * any title; contentKeyword and actionValue behave the same way.
     */
    private String titleKeyword = "";
    private String contentKeyword = "";
    /**
     * Compared against the current time in whole seconds. If the rule omits it, it stays 0, so any
     * present-day clock is past it and matches returns false.
     */
    private int expireTime;
    private String actionValue = "";

    /**
     * Reads the string under valueKey from the object under nestedKey, inside the outer object of
     * the notification message. If that yields null or empty for any reason, including a parse
     * error, the finally block retries valueKey at the message's top level and ignores any failure
     * there. Returns null when the notification message is empty or neither place holds the value.
     */
    public static String parseNotificationField(MessageV3 messageV3) {
        String nestedKey = StringDecoder._se_v1("").intern();
        String valueKey = StringDecoder._se_v1("").intern();
        String value = null;
        String notificationMessage = messageV3.getNotificationMessage();
        String tag = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(notificationMessage)) {
            try {
                // getJSONObject throws when the outer key is missing or not an object; that lands
                // in the catch and then in the fallback.
                JSONObject outer = new JSONObject(notificationMessage).getJSONObject(StringDecoder._se_v1("").intern());
                if (!outer.isNull(nestedKey)) {
                    JSONObject nested = outer.getJSONObject(nestedKey);
                    if (!nested.isNull(valueKey)) {
                        value = nested.getString(valueKey);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            } finally {
                // Fall back to the top-level field when the nested one is missing
                if (TextUtils.isEmpty(value)) {
                    try {
                        value = new JSONObject(notificationMessage).getString(valueKey);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + value);
        return value;
    }

    /**
     * Returns true only when the rule is unexpired and the message passes every later check; each
     * failure stores its own log text in reason and ends with false. Example: a rule with a
     * far-future expireTime, empty keywords, task id "-1", actionType 2 and actionValue "x"
     * accepts a message only if its web URL contains "x".
     */
    public static boolean matches(String ruleJson, MessageV3 messageV3) {
        MessageFilter rule = parseRule(ruleJson);
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.e(tag, StringDecoder._se_v1("").intern() + rule);
        String reason;
        // Integer division turns milliseconds into seconds; a rule whose expireTime equals the
        // current second still counts as unexpired.
        if (System.currentTimeMillis() / 1000 > ((long) rule.getExpireTime())) {
            reason = StringDecoder._se_v1("").intern();
        } else if (messageV3.getTitle().contains(rule.getTitleKeyword())) {
            if (messageV3.getContent().contains(rule.getContentKeyword())) {
                if (String.valueOf(-1).equals(rule.getTaskId()) || rule.getTaskId().equals(messageV3.getTaskId())) {
                    int actionType = rule.getActionType();
                    if (actionType == -1) {
                        reason = StringDecoder._se_v1("").intern();
                    } else if (actionType != 1) {
                        if (actionType != 2) {
                            // Action types other than -1, 1, 2 and 3 skip the action check
                            // entirely, so for example type 4 accepts the message at once.
                            if (actionType != 3) {
                                return true;
                            }
                            // Type 3 tests the message's custom content as rebuilt by
                            // MzPushMessage.fromMessageV3.
                            if (MzPushMessage.fromMessageV3(messageV3).getSelfDefineContentString().contains(rule.getActionValue())) {
                                return true;
                            }
                            reason = StringDecoder._se_v1("").intern();
                        } else if (messageV3.getWebUrl().contains(rule.getActionValue())) {
                            return true;
                        } else {
                            reason = StringDecoder._se_v1("").intern();
                        }
                    } else if (messageV3.getActivity().contains(rule.getActionValue())) {
                        return true;
                    } else {
                        reason = StringDecoder._se_v1("").intern();
                    }
                } else {
                    reason = StringDecoder._se_v1("").intern();
                }
            } else {
                reason = StringDecoder._se_v1("").intern();
            }
        } else {
            reason = StringDecoder._se_v1("").intern();
        }
        DebugLogger.e(tag, reason);
        return false;
    }

    /**
     * Copies only keys that are present and non-null, so any other field keeps its default. Never
     * returns null: text that is not JSON yields all defaults. If getInt throws, for example on a
     * non-numeric expireTime, the copy stops there; fields read earlier keep their values and
     * later ones stay at their defaults.
     */
    private static MessageFilter parseRule(String ruleJson) {
        String actionValueKey = StringDecoder._se_v1("").intern();
        String actionTypeKey = StringDecoder._se_v1("").intern();
        String contentKey = StringDecoder._se_v1("").intern();
        String titleKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String expireTimeKey = StringDecoder._se_v1("").intern();
        MessageFilter messageFilter = new MessageFilter();
        try {
            JSONObject json = new JSONObject(ruleJson);
            if (!json.isNull(expireTimeKey)) {
                messageFilter.setExpireTime(json.getInt(expireTimeKey));
            }
            if (!json.isNull(taskIdKey)) {
                messageFilter.setTaskId(json.getString(taskIdKey));
            }
            if (!json.isNull(titleKey)) {
                messageFilter.setTitleKeyword(json.getString(titleKey));
            }
            if (!json.isNull(contentKey)) {
                messageFilter.setContentKeyword(json.getString(contentKey));
            }
            if (!json.isNull(actionTypeKey)) {
                messageFilter.setActionType(json.getInt(actionTypeKey));
            }
            if (!json.isNull(actionValueKey)) {
                messageFilter.setActionValue(json.getString(actionValueKey));
            }
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
        }
        return messageFilter;
    }

    public int getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setTitleKeyword(String titleKeyword) {
        this.titleKeyword = titleKeyword;
    }

    public String getTitleKeyword() {
        return this.titleKeyword;
    }

    public void setContentKeyword(String contentKeyword) {
        this.contentKeyword = contentKeyword;
    }

    public String getContentKeyword() {
        return this.contentKeyword;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public int getActionType() {
        return this.actionType;
    }

    public String getActionValue() {
        return this.actionValue;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.expireTime + StringDecoder._se_v1("").intern() + this.taskId + "" + StringDecoder._se_v1("").intern() + this.titleKeyword + "" + StringDecoder._se_v1("").intern() + this.contentKeyword + "" + StringDecoder._se_v1("").intern() + this.actionType + StringDecoder._se_v1("").intern() + this.actionValue + "";
    }

    /**
     * Holds a name, value and id read from a JSON string. Empty input or a missing key leaves the
     * matching field null, and a parse error keeps whatever was set before it. Only id has a
     * getter; name and value are public fields.
     */
    public static class ActionInfo {
        public String name;
        public String value;
        String id;

        public ActionInfo(String json) {
            String idKey = StringDecoder._se_v1("").intern();
            String valueKey = StringDecoder._se_v1("").intern();
            String nameKey = StringDecoder._se_v1("").intern();
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!jsonObject.isNull(nameKey)) {
                        setName(jsonObject.getString(nameKey));
                    }
                    if (!jsonObject.isNull(valueKey)) {
                        setValue(jsonObject.getString(valueKey));
                    }
                    if (!jsonObject.isNull(idKey)) {
                        setId(jsonObject.getString(idKey));
                    }
                } catch (JSONException e) {
                    String message = StringDecoder._se_v1("").intern() + e.getMessage();
                    DebugLogger.e(StringDecoder._se_v1("").intern(), message);
                }
            }
        }

        public String getId() {
            return this.id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return StringDecoder._se_v1("").intern() + this.name + "" + StringDecoder._se_v1("").intern() + this.value + "" + StringDecoder._se_v1("").intern() + this.id + "";
        }
    }
}
