package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** Opens a URL, in a given package when named. */
public final class UrlActionBean extends BaseActionBean {
    public String url;
    public String packageName;
    public boolean flagPrimary;
    public boolean flagSecondary;

    public String getUrl() {
        return url;
    }
}
