package com.huawei.updatesdk.framework.support.task.bean;

/** Hears a store request's answer: first on the request's thread, then on the main thread. */
public interface ResultListener {
    void onBackgroundResult(Request2 request, Response2 response);

    void onResult(Request2 request, Response2 response);
}
