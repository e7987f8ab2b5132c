/*
 * Loops on its worker thread, polling the executor's queue of outgoing ShutdownEvents. It encodes
 * each payload onto the socket output and tells the WriterListener it was sent. When the queue is
 * empty it waits up to one second on the executor's condition, so a signal wakes it early. Any
 * exception ends the loop; dispose then reports onError with the saved message, or onFinished
 * otherwise.
 */
package com.igexin.net.socket.client;

import com.igexin.net.PacketCodec;
import com.igexin.net.socket.client.listener.WriterListener;

import java.util.concurrent.TimeUnit;

/** Writes the executor's queued messages to the socket until stopped. */
public final class SocketWriter extends SocketTask {
    public static final int TYPE = -2036;
    WriterListener listener;
    /**
     * Holds the same PacketCodec as the inherited codec field; encoding goes through this one.
     */
    protected PacketCodec config;
    protected SocketOutput output;

    public SocketWriter(SocketOutput output, PacketCodec codec) {
        super(TYPE, codec);
        this.output = output;
        this.config = codec;
    }

    @Override
    public void execute() {
        super.execute();
        TaskExecutor executor = TaskExecutor.getInstance();
        // stop() clears running, so the loop ends after at most one more one-second wait.
        while (running && !finished) {
            ShutdownEvent event = executor.queuedTasks.poll();
            try {
                if (event == null) {
                    executor.lock.lock();
                    try {
                        executor.condition.await(1, TimeUnit.SECONDS);
                    } finally {
                        executor.lock.unlock();
                    }
                    continue;
                }
                config.encode(event.payload, output);
                if (listener != null) {
                    listener.onSent(event);
                }
            } catch (Exception e) {
                running = false;
                // A failure after stop() keeps the CANCELLED status, so dispose reports onFinished
                // rather than onError.
                if (status != Status.CANCELLED) {
                    status = Status.ERROR;
                    errorMessage = e.toString();
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (listener != null) {
            if (status == Status.ERROR) {
                listener.onError(new Exception(errorMessage));
            } else {
                listener.onFinished();
            }
        }
        // Cleared, so a second dispose notifies nobody.
        listener = null;
    }
}
