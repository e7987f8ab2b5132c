/*
 * Pairs one request with the client that runs it. execute runs the interceptor chain on the
 * calling thread; enqueue runs it on a new thread and reports to a callback.
 */
package com.getui.gtc.base.http;

import java.io.IOException;

/** One request on its client, run now or on a thread of its own. */
public final class Call {
    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        // Index 0 starts at the client's first interceptor.
        return client.proceed(request, 0);
    }

    public void enqueue(final Callback callback) {
        // Each enqueue starts its own thread, so the callback runs on that thread, not the
        // caller's.
        new Thread(() -> {
            Response response;
            try {
                response = execute();
            } catch (Exception e) {
                callback.onFailure(Call.this, e);
                return;
            }
            callback.onResponse(Call.this, response);
        }, "gtc-http").start();
    }

    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }
}
