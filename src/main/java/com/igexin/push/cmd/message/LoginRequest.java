package com.igexin.push.cmd.message;

/** The login (command 4): the auth packet's body, sent while not yet connected. */
public final class LoginRequest extends Packet {
    public final AuthPacket auth = new AuthPacket();

    public LoginRequest() {
        command = 4;
    }

    @Override
    public byte[] encode() {
        return auth.encode();
    }

    @Override
    public void decode(byte[] data) {
        auth.decode(data);
    }
}
