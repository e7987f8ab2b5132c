package com.igexin.net.socket.client;

import com.igexin.base.core.net.Codec;
import com.igexin.base.core.net.PushTask;
import com.igexin.push.cmd.DefaultCallback;

/** One outgoing message for the push socket: queued for the writer, then watched for its answer's timeout. */
public final class ShutdownEvent extends PushTask {
    public final Codec codec;
    /** Seconds to wait for the answer after sending; 0 does not wait. */
    public long timeout;
    public long sendTime;
    public DefaultCallback timeoutPolicy;

    public ShutdownEvent(String address, Codec codec) {
        super(address);
        this.codec = codec;
    }

    @Override
    public void execute() {
        super.execute();
        TaskExecutor.getInstance().enqueue(this);
    }

    public void cancel() {
        cancelled = true;
        done = true;
    }
}
