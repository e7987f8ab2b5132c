package com.igexin.base.core.scheduler.task;

import com.igexin.scheduler.ConnectionListener;

/** Makes the connection task for an address and codec, and says which connections it knows. */
public interface ConnectionListenerFactory {
    byte getType(ConnectionListener listener);

    ConnectionListener create(Object address, Object codec);

    boolean canHandle(ConnectionListener listener);
}
