/*
 * Callbacks from SocketWriter: each message written, a write failure, or a normal end.
 */
package com.igexin.net.socket.client.listener;

import com.igexin.net.socket.client.ShutdownEvent;

public interface WriterListener {
    void onSent(ShutdownEvent event);

    void onError(Exception exception);

    void onFinished();
}
