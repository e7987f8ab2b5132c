/*
 * The body is the settings text in UTF-8. A null config encodes as an empty body, and a null body
 * decodes back to null.
 */
package com.igexin.push.cmd.message;

import java.nio.charset.StandardCharsets;

/** Command 20: the push settings, as UTF-8 JSON text. */
public final class ConfigBean extends Packet {
    public String config;

    public ConfigBean() {
        command = 20;
    }

    @Override
    public byte[] encode() {
        return config == null ? new byte[0] : config.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void decode(byte[] data) {
        // An empty body decodes to an empty string, not null.
        config = data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
