/*
 * Command type 5 carrying a payload string, a long msgId, an InsideNotificationItem in string
 * form, and a raw item string and byte array. The two raw fields have no setters, so they are
 * filled only by decode and written back unchanged by a later encode. On decode the item is
 * rebuilt from its string and stamped with the decoded msgId.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.MessageConverter;

public final class NotificationMessage extends PushCommand {
    private byte[] rawBytes;
    private String rawItemJson;
    private long msgId;
    private String payload;
    private InsideNotificationItem notificationItem;

    public NotificationMessage() {
        super(5);
    }

    /**
     * Builds an outgoing message; rawItemJson and rawBytes stay null.
     */
    public NotificationMessage(String str, long j, InsideNotificationItem item) {
        super(5);
        this.payload = str;
        this.msgId = j;
        this.notificationItem = item;
    }

    /**
     * 编码
     */
    @Override
    protected final void encode(PushPayload payload) {
        payload.putString(StringDecoder._se_v1("").intern(), this.payload);
        payload.putLong(StringDecoder._se_v1("").intern(), this.msgId);

        payload.putString(StringDecoder._se_v1("").intern(),
                MessageConverter.toItemString(notificationItem));
        payload.putString(StringDecoder._se_v1("").intern(), this.rawItemJson);
        payload.putByteArray(StringDecoder._se_v1("").intern(), this.rawBytes);
    }

    public final String getPayload() {
        return this.payload;
    }

    /**
     * 解码
     */
    @Override
    protected final void decode(PushPayload payload) {
        this.payload = payload.getString(StringDecoder._se_v1("").intern());
        // -1 marks a payload without a msgId; that value is also copied into the item below.
        this.msgId =
                payload.getLong(StringDecoder._se_v1("").intern(), -1L);
        this.rawItemJson = payload.getString(StringDecoder._se_v1("").intern());
        this.rawBytes = payload.getByteArray(StringDecoder._se_v1("").intern());

        String str = payload.getString(StringDecoder._se_v1("").intern());
        // Only a non-empty string replaces notificationItem, so an item set earlier by the
        // constructor survives a payload without one.
        if (!TextUtils.isEmpty(str)) {
            this.notificationItem = MessageConverter.toNotificationItem(str);
        }
        // Runs even when no new item was decoded, so an item already held also receives the
        // decoded msgId.
        if (this.notificationItem != null) {
            this.notificationItem.setMsgId(msgId);
        }
    }

    public final long getMsgId() {
        return msgId;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
