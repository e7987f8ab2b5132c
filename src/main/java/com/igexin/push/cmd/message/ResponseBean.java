/*
 * Carries the server's JSON text in extra. decode leaves extra null for a null or empty body, so
 * hasExtra tells whether the server sent any. encode writes extra's String.valueOf text as UTF-8.
 */
package com.igexin.push.cmd.message;

import java.nio.charset.StandardCharsets;

/** A server response (command 26): its body, UTF-8 JSON text, is the extra. */
public final class ResponseBean extends Packet {
    public Object extra;

    public ResponseBean() {
        command = 26;
    }

    public boolean hasExtra() {
        return extra != null;
    }

    @Override
    public byte[] encode() {
        return extra == null ? new byte[0] : String.valueOf(extra).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void decode(byte[] data) {
        extra = data == null || data.length == 0 ? null : new String(data, StandardCharsets.UTF_8);
    }
}
