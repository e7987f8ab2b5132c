package com.igexin.push.cmd.message;

import java.nio.ByteBuffer;

/** A client status answer (command 97): a 4-byte result, 0 for success. */
public final class ClientBean extends Packet {
    public int result = -1;

    public ClientBean() {
        command = 97;
    }

    @Override
    public byte[] encode() {
        return ByteBuffer.allocate(4).putInt(result).array();
    }

    @Override
    public void decode(byte[] data) {
        result = data != null && data.length >= 4 ? ByteBuffer.wrap(data).getInt() : -1;
    }
}
