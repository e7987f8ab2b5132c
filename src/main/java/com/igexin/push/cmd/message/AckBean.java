package com.igexin.push.cmd.message;

/** The login acknowledgement (command 5): one result byte, 0 for success. */
public final class AckBean extends Packet {
    public boolean success;

    public AckBean() {
        command = 5;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) (success ? 0 : 1)};
    }

    @Override
    public void decode(byte[] data) {
        success = data != null && data.length > 0 && data[0] == 0;
    }
}
