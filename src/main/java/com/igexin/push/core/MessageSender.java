package com.igexin.push.core;

import com.igexin.push.cmd.message.OutboundBean;
import com.igexin.push.config.PushConfig;

/** Sends the app's upstream messages and keeps its silent window. */
public final class MessageSender {
    public static int silentStart;
    public static int silentEnd;

    private MessageSender() {
    }

    /** Writes out what the socket has queued. */
    public static void flush() {
        if (PushCore.instance.get() != null) {
            com.igexin.net.NetEngine.getInstance().flush();
        }
    }

    public static int send(String content, String serial, boolean reliable, boolean silent) {
        OutboundBean bean = new OutboundBean();
        bean.messageType = reliable ? 129 : 128;
        bean.messageId = (int) System.currentTimeMillis();
        bean.destination = serial;
        bean.content = content;
        bean.clientId = GlobalState.clientId;
        return PushCore.instance.get().connectionManager.send(GlobalState.clientId, bean, reliable);
    }

    /** The hours (0-23) in which pushes stay silent; start and end equal means none. */
    public static void setSilentWindow(int start, int end) {
        silentStart = start;
        silentEnd = end;
        PushConfig.enableSilentTime = start != end;
    }
}
