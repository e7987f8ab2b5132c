/*
 * The body is the message text in UTF-8. A null content encodes as an empty body, and a null body
 * decodes back to null.
 */
package com.igexin.push.cmd.message;

import java.nio.charset.StandardCharsets;

/** Command 37: a push message, as UTF-8 JSON text. */
public final class NotifyBean extends Packet {
    public String content;

    public NotifyBean() {
        command = 37;
    }

    @Override
    public byte[] encode() {
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void decode(byte[] data) {
        // An empty body decodes to an empty string, not null.
        content = data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
