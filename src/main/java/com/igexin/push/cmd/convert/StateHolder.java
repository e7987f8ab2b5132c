package com.igexin.push.cmd.convert;

/** Which address of the server list the connection is on; -1 when none. */
public final class StateHolder {
    public static int currentState = -1;

    private StateHolder() {
    }
}
