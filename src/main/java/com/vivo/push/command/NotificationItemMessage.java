/*
 * Command type 4 that adds an InsideNotificationItem, carried in the string form produced by
 * MessageConverter, to the identifier and msgId of AbstractStringMessage.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushPayload;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.MessageConverter;

public final class NotificationItemMessage extends AbstractStringMessage {
    protected InsideNotificationItem item;
    private String itemJson;

    public NotificationItemMessage() {
        super(4);
    }

    /**
     * 编码
     */
    @Override
    protected final void encode(PushPayload payload) {
        super.encode(payload);
        // The string form is cached in itemJson during encode, so getItemString afterwards returns
        // it without converting again.
        this.itemJson = MessageConverter.toItemString(item);
        payload.putString(StringDecoder._se_v1("").intern(), this.itemJson);
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    /**
     * 解码
     */
    @Override
    protected final void decode(PushPayload payload) {
        super.decode(payload);
        this.itemJson = payload.getString(StringDecoder._se_v1("").intern());
        // An empty or missing string leaves item untouched; when conversion gives an item it gets
        // the msgId read by super.decode, which must run first.
        if (!TextUtils.isEmpty(this.itemJson)) {
            this.item = MessageConverter.toNotificationItem(this.itemJson);
            if (item != null) {
                item.setMsgId(getMsgId());
            }
        }
    }

    public final String getItemString() {
        // Prefers the cached string, otherwise converts item on demand, and returns null when
        // neither is available.
        return TextUtils.isEmpty(this.itemJson) ?
                this.item == null ? null : MessageConverter.toItemString(this.item) :
                this.itemJson;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
