/*
 * Maps a failed request's exception to a numeric error code. It tests the exception's class in a
 * fixed order, most specific first, then falls back to a general IO code and finally to OTHER.
 */
package com.huawei.hms.framework.common;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/** The error code reported for a failed request's exception. */
public final class ExceptionCode {
    public static final int NETWORK_IO_EXCEPTION = 10000000;
    public static final int UNKNOWN_HOST = 10000001;
    public static final int CONNECT_FAILED = 10000002;
    public static final int TIMEOUT = 10000003;
    public static final int SSL_FAILED = 10000004;
    public static final int INTERRUPTED = 10000005;
    public static final int OTHER = 10000099;

    private ExceptionCode() {
    }

    public static int getErrorCodeFromException(Exception exception) {
        if (exception instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (exception instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        // SocketTimeoutException is a subclass of InterruptedIOException, so this test must come
        // before the next one; if the two were swapped, a timeout would report 10000005 instead of
        // 10000003.
        if (exception instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (exception instanceof SSLException) {
            return SSL_FAILED;
        }
        if (exception instanceof InterruptedIOException) {
            return INTERRUPTED;
        }
        // Any other IOException, such as a FileNotFoundException, gives 10000000, and a non-IO
        // exception or null gives 10000099.
        return exception instanceof java.io.IOException ? NETWORK_IO_EXCEPTION : OTHER;
    }
}
