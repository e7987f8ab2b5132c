package com.igexin.push.cmd.message;

/** A message the scheduler puts first when urgent and last otherwise. */
public final class ControlMessage {
    public final int what;

    public ControlMessage(int what) {
        this.what = what;
    }
}
