package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Starts the intent its URI describes; the fallback action runs when it can't. */
public final class IntentActionBean extends BaseActionBean {
    public String intentUri;
    public String fallbackActionId;
}
