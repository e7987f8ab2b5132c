package com.igexin.push.cmd.message;

/** A control command sent while not yet connected: its body as it is. */
public final class CommandRequest extends Packet {
    public byte[] body = new byte[0];

    public CommandRequest() {
        command = 26;
    }

    @Override
    public byte[] encode() {
        return body;
    }

    @Override
    public void decode(byte[] data) {
        body = data == null ? new byte[0] : data;
    }
}
