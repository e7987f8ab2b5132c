package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Cancels a shown push (or all of them). */
public final class CancelTaskBean extends BaseActionBean {
    public String taskId;
    public boolean cancelAll;
}
