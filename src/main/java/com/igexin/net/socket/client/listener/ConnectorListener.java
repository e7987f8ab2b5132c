/*
 * Callbacks from SocketConnector: the opened socket, a timeout, another failure, and the end.
 */
package com.igexin.net.socket.client.listener;

import java.net.Socket;

public interface ConnectorListener {
    void onConnected(Socket socket);

    void onError(Exception exception);

    void onTimeout();

    void onFinished();
}
