package com.igexin.push.core.bean;

/** A usage event for the daily BI upload. */
public final class BiEvent {
    public int type;
    public String data;
    public int total;
    public long timestamp;
}
