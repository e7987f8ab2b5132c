package com.igexin.net.socket.client;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** The socket's output, written frame by frame. */
public final class SocketOutput extends DataOutputStream {
    public SocketOutput(OutputStream out) {
        super(out);
    }
}
