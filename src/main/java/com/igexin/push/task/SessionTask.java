package com.igexin.push.task;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.scheduler.PushTask;

import java.util.concurrent.TimeUnit;

/** Sends a heartbeat when the logged-in session was quiet for the heartbeat interval. */
public final class SessionTask extends PushTask {
    private static final SessionTask INSTANCE = new SessionTask();

    private SessionTask() {
        repeatable = true;
        refresh();
    }

    public static SessionTask getInstance() {
        return INSTANCE;
    }

    /** The session saw traffic: the next heartbeat is a full interval away. */
    public void refresh() {
        setDelay(PushConfig.heartbeatInterval, TimeUnit.SECONDS);
        if (sScheduler != null && sScheduler.taskQueue.lastWakeTime.contains(this)) {
            sScheduler.taskQueue.submit(this);
        }
    }

    @Override
    public void execute() {
        super.execute();
        if (GlobalState.loggedIn) {
            MessageDispatcher.sendHeartbeat();
        }
        setDelay(PushConfig.heartbeatInterval, TimeUnit.SECONDS);
    }
}
