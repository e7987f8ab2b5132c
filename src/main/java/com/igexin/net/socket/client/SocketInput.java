package com.igexin.net.socket.client;

import java.io.DataInputStream;
import java.io.InputStream;

/** The socket's input, read frame by frame. */
public final class SocketInput extends DataInputStream {
    public SocketInput(InputStream in) {
        super(in);
    }
}
