/*
 * Runs a blocking read loop on a worker thread: each pass decodes one item from the socket input
 * with the current codec, hands it to NetEngine and flushes. The loop ends when stop() clears
 * running, the thread is interrupted, or any throwable escapes the decode. dispose() then reports
 * either the recorded error or a normal finish to the listener, which TaskExecutor sets, and drops
 * the listener.
 */
package com.igexin.net.socket.client;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.net.NetEngine;
import com.igexin.net.PacketCodec;
import com.igexin.net.socket.client.listener.ReaderListener;
import com.igexin.base.core.scheduler.task.SchedulableItem;

public final class SocketReader extends SocketTask {
    /**
     * The type code is passed to the base task and returned by getType(), but both places use the
     * literal -2035, so a change must touch all three.
     */
    public static final int TYPE = -2035;
    private static final String EMPTY_STRING = "";
    // 网络读任务状态监听
    ReaderListener listener;
    private byte[] buffer;
    // 读任务配置
    protected PacketCodec config;
    // 任务输入，来自网络连接输入流
    protected SocketInput input;

    public SocketReader(SocketInput socketInput, PacketCodec codec) {
        super(-2035, codec);
        config = codec;
        input = socketInput;
    }

    private void setListener(ReaderListener readerListener) {
        listener = readerListener;
    }

    @Override
    public final int getType() {
        return -2035;
    }

    @Override
    public final void execute() {
        super.execute();
        Thread currentThread = Thread.currentThread();
        Logger2.log(StringDecoder._se_v1("").intern() + currentThread + StringDecoder._se_v1("").intern());
        // Each successful pass resets status to NORMAL, so CANCELLED survives only if stop() comes
        // after the last completed decode.
        while (running && !currentThread.isInterrupted() && !finished) {
            try {
                SchedulableItem item = config.decode(null, input);
                if (item != null) {
                    NetEngine.getInstance().dispatch(item);
                    NetEngine.getInstance().flush();
                } else {
                    Logger2.log(StringDecoder._se_v1("").intern());
                }
                status = SocketTask.Status.NORMAL;
            } catch (Throwable th) {
                running = false;
                if (status != SocketTask.Status.CANCELLED) {
                    status = SocketTask.Status.ERROR;
                    // One particular message is replaced by a fixed text. Any other failure is
                    // recorded with toString(), which includes the exception class name.
                    errorMessage =
                            th.getMessage() != null && th.getMessage()
                                    .equals(StringDecoder._se_v1("").intern()) ? StringDecoder._se_v1("").intern()
                                    : th.toString();
                }
            }
        }
        finished = true;
        Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
    }
    @Override
    public final void dispose() {
        super.dispose();
        Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
        if (listener != null) {
            // An ERROR with an empty message produces no callback at all, neither onError nor
            // onFinished.
            if (status == SocketTask.Status.ERROR) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else {
                listener.onFinished();
            }
        }
        if (buffer != null) {
            buffer = null;
        }
        listener = null;
    }

    @Override
    public final void stop() {
        boolean z = running;
        boolean z2 = finished;
        running = false;
        // Setting CANCELLED before the blocking read fails keeps the catch in execute() from
        // turning the stop into an error. Clearing running makes the loop exit once the current
        // decode returns or throws.
        status = SocketTask.Status.CANCELLED;
    }
}
