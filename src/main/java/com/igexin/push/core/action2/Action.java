package com.igexin.push.core.action2;

import com.igexin.push.cmd.message.Packet;

/** Handles the server packets of one command. */
public abstract class Action {
    public abstract void init();

    /** Handles the packet; true when it was consumed. */
    public abstract boolean process(Packet packet);

    public boolean onEvent(Object event) {
        return event instanceof Packet && process((Packet) event);
    }

    public abstract void release();

    /** An exclusive action is the only one to see its packets. */
    public boolean isExclusive() {
        return false;
    }
}
