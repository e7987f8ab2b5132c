/*
 * Holds one HTTP request as read by GtHttpClient: address, method, headers, body, an optional
 * crypt interceptor that the client runs last, and a tag for logs. Interceptors change a request
 * by copying it through newBuilder and building a new one.
 */
package com.getui.gtc.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP request: address, method, headers, body, the interceptor that encrypts it, and a tag for the log. */
public final class Request {
    final String url;
    final String method;
    final Map<String, String> headers;
    final RequestBody body;
    final Interceptor cryptInterceptor;
    final String tag;

    Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        // Headers are copied, so later builder changes do not affect this request.
        headers = new LinkedHashMap<>(builder.headers);
        body = builder.body;
        cryptInterceptor = builder.cryptInterceptor;
        tag = builder.tag;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public RequestBody body() {
        return body;
    }

    public String tag() {
        return tag;
    }

    /**
     * Copies every field, including the crypt interceptor; if that were dropped, the client chain
     * would stop before encryption. The body object itself is shared, not copied.
     */
    public Builder newBuilder() {
        Builder builder = new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag);
        builder.headers.putAll(headers);
        return builder;
    }

    public static final class Builder {
        private String url;
        /**
         * Requests are GET unless a method is set; GtHttpClient writes any body regardless of
         * method.
         */
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder header(String name, String value) {
            // Setting a header name again replaces its earlier value.
            headers.put(name, value);
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
