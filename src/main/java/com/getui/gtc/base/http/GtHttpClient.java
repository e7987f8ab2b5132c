/*
 * Sends HTTP requests through a chain of interceptors and then HttpURLConnection. proceed builds
 * the chain for each step: the client's interceptors in the order they were added, then the
 * request's own crypt interceptor. Each interceptor calls back into proceed with index + 1, and
 * past the end, send does the network call. Any status outside 2xx becomes an IOException, and the
 * whole body is read into memory.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runs requests through the client's interceptors, then the request's crypt interceptor, then HTTP. */
public final class GtHttpClient {
    private static final int TIMEOUT_MILLIS = 30000;

    private final List<Interceptor> interceptors;

    GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    Response proceed(final Request request, final int index) throws IOException {
        // The crypt interceptor goes last, closest to the network, so client interceptors see the
        // request before encryption. With two client interceptors, indexes 0 and 1 are theirs, 2
        // is the crypt interceptor and 3 calls send.
        List<Interceptor> chain = new ArrayList<>(interceptors);
        if (request.cryptInterceptor != null) {
            chain.add(request.cryptInterceptor);
        }
        if (index >= chain.size()) {
            return send(request);
        }
        // The chain list is rebuilt from the request passed to each step, so a request whose
        // builder dropped its crypt interceptor shortens the chain from that point.
        return chain.get(index).intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Response proceed(Request next) throws IOException {
                return GtHttpClient.this.proceed(next, index + 1);
            }
        });
    }

    private static Response send(Request request) throws IOException {
        // The cast assumes an http or https address; other schemes fail here.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                if (request.body.contentType != null) {
                    // Setting the body's type after the loop replaces any Content-Type header set
                    // on the request.
                    connection.setRequestProperty("Content-Type", request.body.contentType.toString());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = connection.getResponseCode();
            // Error statuses are turned into an IOException here, and the error body is not read;
            // for example, a 404 throws "HTTP 404 from <url>".
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new Response(code, out.toByteArray());
            }
        } finally {
            // Runs on every path, including thrown errors, so the connection is always released.
            connection.disconnect();
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            // Copies the list, so interceptors added to the builder later do not change a client
            // already built.
            return new GtHttpClient(new ArrayList<>(interceptors));
        }
    }
}
