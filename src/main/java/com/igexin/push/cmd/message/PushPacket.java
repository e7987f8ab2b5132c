package com.igexin.push.cmd.message;

/** A packet as it goes on the wire: command, format, attribute, flags, options and body. */
public final class PushPacket {
    /** The format of a plain body. */
    public static final byte FORMAT_PLAIN = 1;

    public byte command;
    public byte format = FORMAT_PLAIN;
    public byte attribute;
    public byte flags;
    public byte options;
    public byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }
}
