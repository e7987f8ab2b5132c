/*
 * Callbacks for a socket reading task: normal end, stop, or failure.
 */
package com.igexin.net.socket.client.listener;

public interface ReaderListener {
    void onFinished();

    void onStopped();

    void onError(Exception exception);
}
