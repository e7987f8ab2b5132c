/*
 * Logs each request's tag, method and address before passing it on, then the answer's status or
 * the error. As a client interceptor it runs before the crypt interceptor.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/** Logs each request and its answer's status. */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d(request.tag() + " " + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            logger.d(request.tag() + " " + response.code());
            return response;
        } catch (IOException e) {
            logger.e(request.tag(), e);
            throw e;
        }
    }
}
