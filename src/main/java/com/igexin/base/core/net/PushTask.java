package com.igexin.base.core.net;

import com.igexin.scheduler.ConnectionListener;

/** A connection task bound to an address. */
public abstract class PushTask extends ConnectionListener {
    public final String address;

    protected PushTask(String address) {
        this.address = address;
    }
}
