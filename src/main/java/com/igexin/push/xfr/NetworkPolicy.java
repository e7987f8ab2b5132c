package com.igexin.push.xfr;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** How a server of the list is probed: a timed connect to its address, whose result is handed on. */
public abstract class NetworkPolicy {
    static final int TIMEOUT_MS = 5000;

    public final void probe(TransferInfo info) {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(info.host, info.port), TIMEOUT_MS);
            info.lastSuccess = System.currentTimeMillis();
            info.cost = info.lastSuccess - start;
        } catch (IOException | RuntimeException e) {
            info.lastFail = System.currentTimeMillis();
            info.cost = TransferInfo.UNREACHABLE;
        }
        onProbed(info);
    }

    protected abstract void onProbed(TransferInfo info);
}
