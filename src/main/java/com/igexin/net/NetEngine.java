package com.igexin.net;

import android.content.Context;

import com.igexin.base.core.net.Codec;
import com.igexin.base.core.scheduler.api.TaskCallback;
import com.igexin.base.core.scheduler.task.ConnectionListenerFactory;
import com.igexin.net.socket.client.ShutdownEvent;
import com.igexin.push.cmd.DefaultCallback;
import com.igexin.push.cmd.message.Packet;
import com.igexin.scheduler.ConnectionListener;
import com.igexin.scheduler.EventHub;
import com.igexin.scheduler.PushTask;
import com.igexin.scheduler.TaskScheduler;

/** The push core's one scheduler: runs its tasks and sends its messages over the push socket. */
public final class NetEngine extends TaskScheduler {
    private static NetEngine instance;

    /** The task queue seen as the connection's messages. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final EventHub<ConnectionListener> listenerHub = (EventHub) taskQueue;
    public final EventHub<ConnectionListener> eventHub = listenerHub;
    /** Makes the message task for an address; set by the core. */
    public ConnectionListenerFactory factory;

    private NetEngine() {
    }

    public static synchronized NetEngine getInstance() {
        if (instance == null) {
            instance = new NetEngine();
        }
        return instance;
    }

    /** Registers the alarms and starts the dispatch thread, once. */
    public void start(Context context) {
        init(context);
    }

    public void start() {
        start(com.igexin.push.core.GlobalState.context);
    }

    /** Runs the task now on this thread, or queues it (first when urgent). */
    public boolean submit(PushTask task, boolean now, boolean urgent) {
        return run2(task, now, urgent);
    }

    public boolean submit(TaskCallback callback, boolean now, boolean urgent) {
        return run2(new CallbackTask(callback), now, urgent);
    }

    public boolean submit(PushTask task, boolean urgent) {
        return add(task, urgent);
    }

    public boolean addTask(PushTask task) {
        return add(task, false);
    }

    /** Hands an item to the handlers on the dispatch thread. */
    public boolean dispatch(Object item) {
        return handleError(item);
    }

    public void flush() {
        interruptDispatch();
    }

    public void runTasks() {
        interruptDispatch();
    }

    public void setAlarm(long time) {
        scheduleExact(time);
    }

    public void cancelAlarm() {
        cancelExact();
    }

    public ConnectionListener send(String address, Codec codec, Packet packet) {
        return send(address, codec, packet, 0, null);
    }

    /** Queues the packet for the socket; null when no message task could be made for the address. */
    public ConnectionListener send(String address, Codec codec, Packet packet, int timeout, DefaultCallback policy) {
        ConnectionListener listener = factory == null ? null : factory.create(address, codec);
        if (!(listener instanceof ShutdownEvent)) {
            return null;
        }
        ShutdownEvent event = (ShutdownEvent) listener;
        event.payload = packet;
        event.timeout = timeout;
        event.timeoutPolicy = policy;
        return add(event, true) ? event : null;
    }

    private static final class CallbackTask extends PushTask {
        private final TaskCallback body;

        CallbackTask(TaskCallback body) {
            this.body = body;
        }

        @Override
        public void execute() {
            super.execute();
            body.execute();
        }
    }
}
