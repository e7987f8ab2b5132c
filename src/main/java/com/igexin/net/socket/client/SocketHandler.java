package com.igexin.net.socket.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.net.NetEngine;
import com.igexin.push.cmd.message.LoginRequest;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.PushCore;
import com.igexin.push.task.KeepAliveTask;

import java.net.Socket;

/** Runs the push socket's events (posted as SwitchType - 1) on the core's thread. */
public final class SocketHandler extends Handler {
    static final long RESTART_DELAY_MS = 1000L;

    public SocketHandler(Looper looper) {
        super(looper);
    }

    /** Sends the login on the new socket; the server answers with the login ack. */
    private static void login() {
        LoginRequest login = new LoginRequest();
        login.auth.seqId = GlobalState.loginTime;
        login.auth.appId = GlobalState.appId == null ? "" : GlobalState.appId;
        login.auth.cid = GlobalState.clientId == null ? "" : GlobalState.clientId;
        login.auth.token = GlobalState.deviceToken == null ? "" : GlobalState.deviceToken;
        NetEngine.getInstance().send(SDKUrlConfig.getConnectAddress(), PushCore.Settings.getInstance().connectionHandler, login);
    }

    @Override
    public void handleMessage(Message msg) {
        TaskExecutor executor = TaskExecutor.getInstance();
        switch (msg.what + 1) {
            case SwitchType.WAKE_UP:
            case SwitchType.RESTART:
                executor.restartPending = false;
                executor.startConnector();
                break;
            case SwitchType.CONNECTED:
                executor.connect((Socket) msg.obj);
                login();
                break;
            case SwitchType.CONNECT_TIMEOUT:
            case SwitchType.RECONNECT:
                // Open tasks are closed and their TASK_FINISHED resets the connection; once all ended, the
                // reset is TASK_FINISHED's, made once for both messages.
                if (!executor.isAllClosed()) {
                    executor.reconcile();
                    break;
                }
                executor.drainQueues();
                // fall through
            case SwitchType.TASK_FINISHED:
                // Once the socket's tasks all ended, the connection starts again after a pause.
                boolean restarting = executor.restartPending;
                executor.retryIfIdle();
                if (!restarting && executor.restartPending && GlobalState.autoReconnect) {
                    KeepAliveTask.getInstance().scheduleAfter(RESTART_DELAY_MS);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
