package com.igexin.push.control;

/** Takes the engine's events: packets, and the socket's login and logout events. */
public interface ActionCallback {
    boolean onEvent(Object event);
}
