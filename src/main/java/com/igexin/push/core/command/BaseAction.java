package com.igexin.push.core.command;

import org.json.JSONObject;

/** Runs one server JSON command; true when it was handled. */
public abstract class BaseAction {
    public abstract boolean handle(Object packet, JSONObject json);
}
