/*
 * Runs as an async socket task. It parses the connect address, opens a socket with a 10-second
 * timeout and reports the outcome to its ConnectorListener. A socket that connects after stop()
 * was called is closed rather than handed over. dispose, run when the task finishes, calls
 * onFinished after the base cleanup.
 */
package com.igexin.net.socket.client;

import com.igexin.net.socket.client.listener.ConnectorListener;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.base.core.net.AddressParser;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** Opens the push socket to the connect address and hands it to its listener. */
public final class SocketConnector extends SocketTask {
    public static final int TYPE = -2037;
    static final int TIMEOUT_MS = 10000;
    private final ConnectorListener listener;

    public SocketConnector(ConnectorListener listener) {
        super(TYPE, null);
        this.listener = listener;
    }

    public boolean isStopped() {
        return status == Status.CANCELLED;
    }

    @Override
    public void execute() {
        super.execute();
        // Entries 1 and 2 of the parsed address are the host and the port. A port that is not a
        // number throws NumberFormatException inside the try, so it reaches onError.
        String[] address = AddressParser.parse(SDKUrlConfig.getConnectAddress());
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address[1], Integer.parseInt(address[2])), TIMEOUT_MS);
            if (!isStopped()) {
                listener.onConnected(socket);
            } else {
                socket.close();
            }
        } catch (SocketTimeoutException e) {
            listener.onTimeout();
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        listener.onFinished();
    }
}
