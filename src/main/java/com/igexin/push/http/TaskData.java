package com.igexin.push.http;

/** One HTTP transfer: its URL, its body (null for GET) and what to do with the answer. */
public abstract class TaskData {
    public final String url;
    public byte[] postData;
    /** Whether the signed transfer encrypts (when encryption is on). */
    public boolean retryEnabled = true;
    public boolean success;

    protected TaskData(String url) {
        this.url = url;
    }

    public abstract void onResponse(byte[] body);

    public void onFailure(Exception e) {
        success = false;
    }

    public abstract int getActionId();
}
