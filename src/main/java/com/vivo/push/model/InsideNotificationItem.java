package com.vivo.push.model;

/** A notification as the push service sends it, with its display rules. */
public final class InsideNotificationItem extends UPSNotificationMessage {
    public boolean showBigPicOnMobileNet;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return skipType;
    }

    public String getTragetContent() {
        return skipContent;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public void clearCoverUrl() {
        coverUrl = null;
    }

    public void clearPurePicUrl() {
        purePicUrl = null;
    }
}
