package com.igexin.push.cmd.task;

import com.igexin.net.NetEngine;
import com.igexin.scheduler.PushTask;

/** The connection is to be re-made: hands the event to the dispatcher, which reconnects. */
public final class LogoutTask extends PushTask {
    @Override
    public void execute() {
        super.execute();
        NetEngine.getInstance().dispatch(this);
    }
}
