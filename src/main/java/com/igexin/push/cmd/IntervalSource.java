package com.igexin.push.cmd;

/** Gives the delay before the next reconnect. */
public interface IntervalSource {
    long nextDelay();
}
