package com.igexin.net.socket.client;

import com.igexin.net.PacketCodec;
import com.igexin.scheduler.PushTask;

/** A socket job (connect, read or write) run on a worker thread until it finishes or is stopped. */
public abstract class SocketTask extends PushTask {
    public enum Status { NORMAL, ERROR, CANCELLED }

    private final int type;
    protected PacketCodec codec;
    public volatile boolean running;
    public volatile boolean finished;
    public volatile Status status = Status.NORMAL;
    public String errorMessage;

    protected SocketTask(int type, PacketCodec codec) {
        this.type = type;
        this.codec = codec;
    }

    public int getType() {
        return type;
    }

    @Override
    public final boolean isAsync() {
        return true;
    }

    @Override
    public void execute() {
        super.execute();
        running = true;
    }

    /** Called once the job ended: tells its listener. */
    public void dispose() {
        running = false;
        finished = true;
    }

    @Override
    public final void finish() {
        super.finish();
        dispose();
    }

    public void stop() {
        running = false;
        status = Status.CANCELLED;
    }
}
