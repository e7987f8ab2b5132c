/*
 * Carries the settings of a notification-style action: texts, icon, sound, badge, channel, style
 * and layout, plus flags such as vibrate, silent, persistent and clearable. The constructor fills
 * in defaults, and the public fields are then written directly. setPriority is the only public
 * setter and keeps priority within 0 to 4. The private accessors each read or write a single
 * field.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionSettingsBean extends BaseActionBean {
    public String actionKey;
    public String actionTarget;
    public int badge;
    public String channel;
    public String content;
    public int count;
    public String deviceId;
    public String extra;
    public boolean finished;
    public String iconUrl;
    public int mode;
    public String ownerId;
    public int priority;
    public int retryCount;
    public String sound;
    public String summary;
    public String title;
    public boolean visible;
    public boolean vibrate;
    public boolean silent;
    public boolean persistent;
    public int notifyId;
    public String extraText;
    public String extraUrl;
    public boolean clearable;
    public boolean autoCancel;
    public int style;
    public int layoutType;
    public String group;

    /**
     * Defaults: visible, mode 1, vibrate, silent, clearable and auto-cancel on, persistence off,
     * and zero badge, retries, notify id, style and layout. Texts, channel, summary and ids start
     * null. Fields not set here (count, finished, ownerId, actionKey, actionTarget, group) keep
     * the Java defaults of 0, false or null.
     */
    public ActionSettingsBean() {
        visible = true;
        // Priority 3 is also the value setPriority falls back to for out-of-range input.
        priority = 3;
        extra = "";
        // iconUrl and sound start as the same fixed string, assigned in one chained expression.
        iconUrl = (sound = StringDecoder._se_v1("").intern());
        vibrate = true;
        silent = true;
        title = null;
        content = null;
        badge = 0;
        retryCount = 0;
        mode = 1;
        channel = null;
        persistent = false;
        summary = null;
        deviceId = null;
        notifyId = 0;
        extraText = null;
        extraUrl = null;
        clearable = true;
        autoCancel = true;
        style = 0;
        layoutType = 0;
    }

    private boolean isSilent() {
        return silent;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private String getExtra() {
        return extra;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }

    private void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    private boolean isFinished() {
        return finished;
    }

    /**
     * One-way flag: no method in this class sets finished back to false.
     */
    private void markFinished() {
        finished = true;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    private void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    private String getSound() {
        return sound;
    }

    private void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    private void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    private String getIconUrl() {
        return iconUrl;
    }

    private void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    private int getPriority() {
        return priority;
    }

    private void setStyle(int style) {
        this.style = style;
    }

    private void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private int getMode() {
        return mode;
    }

    private void setBadge(int badge) {
        this.badge = badge;
    }

    private void setSummary(String summary) {
        this.summary = summary;
    }

    private void setSilent(boolean silent) {
        this.silent = silent;
    }

    private String getChannel() {
        return channel;
    }

    private void setCount(int count) {
        this.count = count;
    }

    private void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private void setActionTarget(String actionTarget) {
        this.actionTarget = actionTarget;
    }

    private boolean isPersistent() {
        return persistent;
    }

    private String getDeviceId() {
        return deviceId;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private int getNotifyId() {
        return notifyId;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getExtraUrl() {
        return extraUrl;
    }

    private void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    private void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    private boolean isAutoCancel() {
        return autoCancel;
    }

    private int getLayoutType() {
        return layoutType;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private String getSummary() {
        return summary;
    }

    private String getActionKey() {
        return actionKey;
    }

    private String getActionTarget() {
        return actionTarget;
    }

    private String getTitle() {
        return title;
    }

    private String getContent() {
        return content;
    }

    private String getExtraText() {
        return extraText;
    }

    private boolean isClearable() {
        return clearable;
    }

    private int getStyle() {
        return style;
    }

    private int getBadge() {
        return badge;
    }

    private String getOwnerId() {
        return ownerId;
    }

    private int getCount() {
        return count;
    }

    private boolean isVisible() {
        return visible;
    }

    private boolean isVibrate() {
        return vibrate;
    }

    /**
     * Accepts 0 to 4 inclusive; anything else resets priority to 3 rather than moving it to the
     * nearest bound. For example 4 stays 4, while 5 and -1 both become 3. Writing the public
     * priority field directly bypasses this check.
     */
    public final void setPriority(int paramInt) {
        if ((paramInt > 4) || (paramInt < 0)) {
            priority = 3;
            return;
        }
        priority = paramInt;
    }
}
