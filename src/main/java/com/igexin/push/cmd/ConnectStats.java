package com.igexin.push.cmd;

/** Counts one login's connection events. */
public final class ConnectStats {
    public final long since = System.currentTimeMillis();
    public int readErrors;
    public int heartbeats;
}
