/*
 * Encodes to an empty body and ignores any body it receives, so decoding never fails.
 */
package com.igexin.push.cmd.message;

/** A heartbeat (command 0): no body. */
public class HeartbeatBean extends Packet {
    public HeartbeatBean() {
        command = 0;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void decode(byte[] data) {
    }
}
