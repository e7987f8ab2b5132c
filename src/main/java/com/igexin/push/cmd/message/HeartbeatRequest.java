package com.igexin.push.cmd.message;

/** A heartbeat sent while not yet connected. */
public final class HeartbeatRequest extends HeartbeatBean {
}
