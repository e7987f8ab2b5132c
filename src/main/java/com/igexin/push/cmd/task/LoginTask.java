package com.igexin.push.cmd.task;

import com.igexin.net.NetEngine;
import com.igexin.scheduler.PushTask;

/** The socket was reset: hands the event to the dispatcher, which clears the connection's state. */
public final class LoginTask extends PushTask {
    @Override
    public void execute() {
        super.execute();
        NetEngine.getInstance().dispatch(this);
    }
}
