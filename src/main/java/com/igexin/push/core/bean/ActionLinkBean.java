/*
 * Holds the data of a link-type action: a URL with token, label and payload strings, plus a
 * private key. Callers read and write the public fields directly, since every accessor is private.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionLinkBean extends BaseActionBean {
    public String label;
    private String key;
    public String payload;
    public String token;
    public String url;

    /**
     * Every public string starts non-null: url, token and label are empty and payload holds a
     * fixed default. key stays null until setKey runs.
     */
    public ActionLinkBean() {
        url = "";
        token = "";
        label = "";
        payload = StringDecoder._se_v1("").intern();
    }

    private String getKey() {
        return key;
    }

    private void setKey(String key) {
        this.key = key;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private String getPayload() {
        return payload;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }
}
