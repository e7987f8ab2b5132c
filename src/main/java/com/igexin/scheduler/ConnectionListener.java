package com.igexin.scheduler;

/** A task that carries one message over a connection. */
public abstract class ConnectionListener extends PushTask {
}
