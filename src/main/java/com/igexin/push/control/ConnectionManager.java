/*
 * Turns the push connection on and off and sends outbound packets, mostly through static fields
 * shared in GlobalState. setActive flips the instance flag connected. Either direction ends in
 * onNetworkChanged(true), which sets GlobalState.reconnectDelay to zero and wakes the
 * TaskExecutor. syncTime asks the client's interval policy for the next delay, stores it in
 * GlobalState.reconnectDelay and schedules KeepAliveTask after it; setActive and checkConnection
 * both reach it. send checks the global and instance connection flags before it hands packets to
 * NetEngine, and tryReconnect and stopConnection switch activity on or off.
 */
package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.scheduler.ConnectionListener;
import com.igexin.scheduler.EventHub;
import com.igexin.base.core.log.Logger2;
import com.igexin.base.framework.log.file.ServiceRegistry;
import com.igexin.net.NetEngine;
import com.igexin.net.socket.client.ShutdownEvent;
import com.igexin.net.socket.client.SwitchType;
import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.push.cmd.ClientManager;
import com.igexin.push.cmd.DefaultCallback;
import com.igexin.push.cmd.convert.StateHolder;
import com.igexin.push.cmd.task.LoginTask;
import com.igexin.push.cmd.task.LogoutTask;
import com.igexin.push.cmd.message.CommandRequest;
import com.igexin.push.cmd.message.HeartbeatRequest;
import com.igexin.push.cmd.message.LoginRequest;
import com.igexin.push.cmd.message.Packet;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.Scheduler;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.task.KeepAliveTask;
import com.igexin.push.util.NetworkCheck;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.push.xfr.ComponentHandle;
import com.igexin.push.xfr.ComponentRegistry;

public class ConnectionManager {
    public static String logTag = "";
    public boolean connected;

    /**
     * Uses the non-guaranteed path of send, so NetEngine's plain send is called and the result
     * codes are the same as send's.
     */
    private int sendDefault(String str, Packet packet) {
        return send(str, packet, false);
    }

    /**
     * Only the login-success and logout-success ids do anything: each queues one task and then
     * runs the engine's queued tasks. Any other type is ignored.
     */
    public static void handleType(int type) {
        if (type == SwitchType.loginSuccessId) {
            NetEngine.getInstance().addTask(new LoginTask());
            NetEngine.getInstance().runTasks();
        } else if (type == SwitchType.logoutSuccessId) {
            NetEngine.getInstance().addTask(new LogoutTask());
            NetEngine.getInstance().runTasks();
        }
    }

    /**
     * A null packet is dropped silently and never reaches the dispatcher.
     */
    public static void submitItem(Packet packet) {
        if (packet == null) {
            return;
        }
        MessageDispatcher.getInstance().process(packet);
    }

    /**
     * True clears the reconnect delay so the woken executor can act at once; false keeps the
     * current delay. The executor is woken in both cases.
     */
    public static void onNetworkChanged(boolean startTask) {
        Logger2.log(logTag + StringDecoder._se_v1("")
                .intern() + startTask);
        if (startTask) {
            GlobalState.reconnectDelay = (long) 0;
        }
        TaskExecutor.getInstance().wakeUp();
    }

    public final void setActive(boolean b) {
        long currentDelay = GlobalState.reconnectDelay;
        Logger2.log(logTag + StringDecoder._se_v1("")
                .intern() + b + StringDecoder._se_v1("")
                .intern() + this.connected + StringDecoder._se_v1("")
                .intern() + GlobalState.reconnectDelay);
        // The flag changes only when b differs from it. Turning on goes through startConnecting
        // and turning off calls onNetworkChanged(true), so both set the delay to zero and wake the
        // executor.
        if (this.connected != b) {
            this.connected = b;
            if (b) {
                Logger2.log(logTag + StringDecoder._se_v1("")
                        .intern());
                startConnecting();
                return;
            }
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
            onNetworkChanged(true);
            return;
        }
        // With the flag unchanged, an active manager that is not globally connected and has been
        // waiting more than 1500 ms gets a fresh delay from syncTime. For example, a delay of 2000
        // triggers this and a delay of 1500 does not.
        if (this.connected && !GlobalState.isConnected && GlobalState.reconnectDelay > 1500) {
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
            GlobalState.reconnectDelay = (long) 0;
            syncTime();
        }
    }

    public static void syncTime() {
        // The delay stored here is the one setActive later compares against 1500, and the same
        // value schedules the keep-alive task.
        GlobalState.reconnectDelay = ClientManager.Holder.getInstance().intervalPolicy.nextDelay();
        KeepAliveTask.getInstance().scheduleAfter(GlobalState.reconnectDelay);
    }

    /**
     * True when either login or config retrieval has not yet happened.
     */
    public static boolean needsRestart() {
        return !GlobalState.loggedIn || !GlobalState.configRetrieved;
    }

    public static void onSdkStart() {
        Scheduler.getInstance().onEvent(Scheduler.EventType.NETWORK_CHECK);
        boolean connected = PushEnvChecker.isNetworkConnected();
        boolean prevNetworkState = GlobalState.networkConnected;
        Logger2.log(logTag + StringDecoder._se_v1("")
                .intern() + connected + StringDecoder._se_v1("")
                .intern() + GlobalState.networkConnected);
        // Client state is reset before the connectivity decision, whatever the outcome.
        ClientManager.Holder.getInstance().resetState();
        // Offline wakes the executor but keeps the delay. A change from disconnected to connected
        // starts connecting, and staying connected does neither.
        if (!connected) {
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
            onNetworkChanged(false);
        } else if (!GlobalState.networkConnected) {
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
            startConnecting();
        }
        if (connected) {
            ComponentRegistry.getInstance().refresh();
        }
        // The stored state is written last, so the next call compares against this result.
        GlobalState.networkConnected = connected;
    }

    private boolean isConnected() {
        return this.connected;
    }

    private static void startConnecting() {
        Logger2.log(logTag + StringDecoder._se_v1("")
                .intern());
        onNetworkChanged(true);
    }

    /**
     * Clears the component handle, emits SERVICE_STOP and finishes the handle. It then removes the
     * ShutdownEvent listener if the engine has a hub and wakes the executor without clearing the
     * delay.
     */
    private static void stopService() {
        ComponentRegistry.getInstance().getHandle().clear();
        ComponentHandle h = ComponentRegistry.getInstance().getHandle();
        Scheduler.getInstance().onEvent(Scheduler.EventType.SERVICE_STOP);
        h.finish();
        if (needsRestart()) {
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
        } else {
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
        }
        EventHub<ConnectionListener> hub = NetEngine.getInstance().listenerHub;
        if (hub != null) {
            hub.unregister(ShutdownEvent.class);
        }
        onNetworkChanged(false);
    }

    public static void checkConnection() {
        // The state is reset before any branch. After that only the first matching branch runs: a
        // requested stop logs and records, an unavailable network only logs, and keep-alive either
        // schedules through syncTime or logs when disabled.
        StateHolder.currentState = -1;
        if (GlobalState.stopRequested) {
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
            ServiceRegistry.getInstance().record(StringDecoder._se_v1("")
                    .intern());
        } else if (!NetworkCheck.isAvailable()) {
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
        } else if (GlobalState.keepAliveEnabled) {
            syncTime();
        } else {
            Logger2.log(logTag + StringDecoder._se_v1("")
                    .intern());
        }
    }

    // Returns -1 on missing arguments, -3 if the packet may not be sent yet, -2 if sending failed, else 0.
    public final int send(String str, Packet packet, boolean guarantee) {
        if (str == null || packet == null) {
            return -1;
        }
        // While offline only login, heartbeat and command packets go out.
        if ((!GlobalState.isConnected && !(packet instanceof LoginRequest) && !(packet instanceof HeartbeatRequest) && !(packet instanceof CommandRequest))) {
            Logger2.log(new StringBuilder(StringDecoder._se_v1("")
                    .intern()).append(packet.getClass().getName()).toString());
            return -3;
        } else if (!this.connected) {
            return 0;
        } else {
            // The guaranteed path passes a DefaultCallback and a timeout: PushConfig.sendTimeout
            // when positive, otherwise 10. For example, sendTimeout 0 gives 10 and 30 gives 30. A
            // null result from NetEngine becomes -2 on either path.
            if (guarantee) {
                int timeout;
                int retries = 10;
                if (PushConfig.sendTimeout > 0) {
                    timeout = PushConfig.sendTimeout;
                } else {
                    timeout = retries;
                }
                return NetEngine.getInstance().send(SDKUrlConfig.getConnectAddress(), PushCore.Settings.getInstance().connectionHandler, packet, timeout, new DefaultCallback()) == null ? -2 : 0;
            } else if (NetEngine.getInstance().send(SDKUrlConfig.getConnectAddress(), PushCore.Settings.getInstance().connectionHandler, packet) == null) {
                return -2;
            } else {
                return 0;
            }
        }
    }

    public final void tryReconnect() {
        boolean loggedIn = GlobalState.loggedIn;
        boolean configRetrieved = GlobalState.configRetrieved;
        boolean expired = PushEnvChecker.isExpired(System.currentTimeMillis());
        boolean notificationAllowed = PushEnvChecker.isNotificationAllowed();
        // Activates only when logged in, config retrieved, not expired at the current time and
        // notifications allowed. Otherwise nothing changes, since this method never deactivates.
        if (loggedIn && configRetrieved && !expired && notificationAllowed) {
            setActive(true);
        }
    }

    public final void stopConnection() {
        // Deactivating first wakes the executor with zero delay if the flag was on. The session
        // hears of a disconnect only while the global flag is set, so a repeated call does not
        // notify twice, but the handle is finished every time.
        setActive(false);
        if (GlobalState.isConnected) {
            GlobalState.isConnected = false;
            SessionManager.getInstance().onDisconnected();
        }
        Logger2.log(logTag + StringDecoder._se_v1("")
                .intern());
        ComponentRegistry.getInstance().getHandle().finish();
    }
}
