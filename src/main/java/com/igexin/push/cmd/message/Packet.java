package com.igexin.push.cmd.message;

import com.igexin.base.core.scheduler.task.SchedulableItem;

/** A push protocol message: its command id, flags and options, and its body's bytes. */
public abstract class Packet extends SchedulableItem {
    public int command;
    public byte flags;
    public byte options;

    public abstract byte[] encode();

    public abstract void decode(byte[] data);

    @Override
    public int getKind() {
        return command;
    }
}
