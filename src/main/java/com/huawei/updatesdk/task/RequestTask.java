/*
 * Runs one JSON-over-HTTP request on an AsyncTask and turns its outcome into a Response2 for a
 * ResultListener. doInBackground registers the task with TaskTracker and calls executeWithRetry,
 * which repeats executeRequest while shouldRetry allows. Each attempt builds a new response bean
 * through BeanFactory, checks connectivity and posts the request body. It then either parses the
 * reply or maps the failure to a response code and ErrorCause. The final result is kept in a
 * field, so onPostExecute can remove the task from TaskTracker and give it to the listener on the
 * main thread, after onBackgroundResult has already received it on the worker thread.
 */
package com.huawei.updatesdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.internal.util.TaskTracker;
import com.huawei.updatesdk.internal.util.UserAgentProvider;
import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.net.HttpClient;
import com.huawei.updatesdk.framework.base.util.StringUtil;
import com.huawei.updatesdk.framework.base.util.network.NetworkUtil;
import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.framework.support.task.bean.Request2;
import com.huawei.updatesdk.framework.support.task.bean.Response2;
import com.huawei.updatesdk.framework.support.task.bean.ResultListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask<Request2, Void, Response2> {
    protected Request2 request;
    /**
     * Set by executeWithRetry and read later by deliverCachedResult. It stays null until an
     * execution finishes.
     */
    private Response2 result = null;
    private ResultListener listener;
    /**
     * Holds the client of the attempt in progress so cancelRequest can abort it. Every attempt
     * that reaches the network replaces it.
     */
    private HttpClient connection = null;
    /**
     * Counts retries already granted by shouldRetry. It is never reset, so it also limits retries
     * across repeated executeWithRetry calls on this instance.
     */
    private int retryCount = 0;

    public RequestTask(Request2 request2, ResultListener responseListener) {
        this.request = request2;
        this.listener = responseListener;
    }

    /**
     * A parse failure is only logged: the code is not set to 0 and the bean keeps whatever code it
     * held, and the same object is returned either way.
     */
    private Response2 parseResponse(String resData, Response2 result2) {
        try {
            result2.fromJson(new JSONObject(resData));
            result2.setResponseCode(0);
        } catch (Exception e) {
            UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return result2;
    }

    /**
     * Does nothing when no bean exists, which happens when BeanFactory failed before the
     * exception. e must be non-null because its toString is stored.
     */
    private void fillResult(Response2 result2, int returnCode, Response2.ErrorCause status, Throwable e) {
        if (result2 != null) {
            result2.setResponseCode(returnCode);
            result2.setErrorCause(status);
            result2.setErrorMessage(e.toString());
        }
    }

    /**
     * The order of the instanceof checks matters because several types are subclasses of others.
     * SocketTimeoutException and ConnectTimeoutException extend InterruptedIOException, and
     * ConnectException and InterruptedIOException extend IOException. A socket timeout therefore
     * gets retryable code 2. Testing the interrupt branch first would give it code 0 and stop
     * retries.
     */
    private void handleException(Response2 result2, Throwable e, String serverUrl) {
        if (e instanceof ConnectException) {
            int returnCode = 1;
            fillResult(result2, returnCode, Response2.ErrorCause.CONNECT_ERROR, e);
        } else if ((e instanceof SocketTimeoutException) || (e instanceof ConnectTimeoutException)) {
            int returnCode2 = 2;
            fillResult(result2, returnCode2, Response2.ErrorCause.CONNECT_ERROR, e);
        } else if (e instanceof IllegalArgumentException) {
            int returnCode3 = 5;
            fillResult(result2, returnCode3, Response2.ErrorCause.PARAM_ERROR, e);
        } else if (e instanceof IllegalAccessException) {
            int returnCode4 = 1;
            fillResult(result2, returnCode4, Response2.ErrorCause.INTERNAL_ERROR, e);
        } else if (e instanceof ArrayIndexOutOfBoundsException) {
            int returnCode5 = 6;
            fillResult(result2, returnCode5, Response2.ErrorCause.INDEX_ERROR, e);
        } else if ((e instanceof InterruptedException) || (e instanceof InterruptedIOException)) {
            // Code 0 is outside the retried set, so an interrupted attempt ends the retry loop.
            int returnCode6 = 0;
            fillResult(result2, returnCode6, Response2.ErrorCause.INTERRUPTED, e);
            UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else if (e instanceof IOException) {
            int returnCode7 = 1;
            fillResult(result2, returnCode7, Response2.ErrorCause.IO_ERROR, e);
        } else if (result2 != null) {
            result2.setErrorMessage(e.toString());
        }
        logFailure(serverUrl, e);
    }

    /**
     * Builds one message from the exception class, URL, request method and current retryCount, and
     * logs it twice, the first time with the stack trace.
     */
    private void logFailure(String serverUrl, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(StringDecoder._se_v1("").intern()).append(e.getClass().getName());
        sb.append(StringDecoder._se_v1("").intern()).append(serverUrl);
        sb.append(StringDecoder._se_v1("").intern()).append(this.request.getMethod());
        sb.append(StringDecoder._se_v1("").intern()).append(this.retryCount);
        String msg = sb.toString();
        UpdateLog.error(StringDecoder._se_v1("").intern(), msg, e);
        UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + msg);
    }

    /**
     * Receives the response body and picks one of two fixed messages depending on whether that
     * body is empty.
     */
    private void logUrlState(String serverUrl) {
        String message;
        if (TextUtils.isEmpty(serverUrl)) {
            message = StringDecoder._se_v1("").intern();
        } else {
            message = StringDecoder._se_v1("").intern();
        }
        UpdateLog.error(StringDecoder._se_v1("").intern(), message);
    }

    // Only response codes 1 and 2 are retried, at most three times.
    private boolean shouldRetry(Response2 result2) {
        boolean retryError;
        // A cancelled task never retries, whatever the code.
        if (isCancelled()) {
            return false;
        }
        if (result2.getResponseCode() == 1 || result2.getResponseCode() == 2) {
            retryError = true;
        } else {
            retryError = false;
        }
        if (!retryError) {
            return false;
        }
        // The counter is post-incremented, so previousCount is 0, 1 and 2 on the first three
        // retryable failures, and each of those returns true. The fourth retryable failure sees 3
        // and returns false, giving at most four attempts.
        int previousCount = this.retryCount++;
        String tag = StringDecoder._se_v1("").intern();
        String logMessage = StringDecoder._se_v1("").intern();
        if (previousCount < 3) {
            UpdateLog.info(tag, StringDecoder._se_v1("").intern() + this.retryCount + logMessage + result2.getResponseCode());
            return true;
        }
        UpdateLog.info(tag, StringDecoder._se_v1("").intern() + this.retryCount + logMessage + result2.getResponseCode());
        return false;
    }

    /**
     * Returns UserAgentProvider's value, or a fixed fallback when that is empty. The result is
     * passed as the fourth argument to HttpClient.post.
     */
    private String getServerAddress() {
        String serverAddress = UserAgentProvider.getUserAgent();
        return TextUtils.isEmpty(serverAddress) ? StringDecoder._se_v1("").intern() : serverAddress;
    }

    /**
     * Applied to the response body: empty text, or text that StringUtil.isJson rejects, counts as
     * invalid.
     */
    private boolean isUrlInvalid(String serverUrl) {
        return TextUtils.isEmpty(serverUrl) || !StringUtil.isJson(serverUrl);
    }

    /**
     * Nothing is delivered once the task is cancelled or when there is no listener. A null result
     * is replaced so the listener never receives null. The replacement is a new bean from
     * BeanFactory marked INTERNAL_ERROR, or a bare Response2 marked PARAM_ERROR when the method is
     * unknown, and both get code 1.
     */
    private void deliverResult(Response2 result2) {
        Response2 newResult = result2;
        String resultType = StringDecoder._se_v1("").intern();
        if (!isCancelled() && this.listener != null) {
            if (newResult == null) {
                String tag = StringDecoder._se_v1("").intern();
                UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
                try {
                    newResult = BeanFactory.create(this.request.getMethod());
                } catch (InstantiationException | IllegalAccessException e) {
                    UpdateLog.error(tag, resultType + this.request.getMethod(), e);
                }
                if (newResult == null) {
                    newResult = new Response2();
                    newResult.setErrorCause(Response2.ErrorCause.PARAM_ERROR);
                } else {
                    newResult.setErrorCause(Response2.ErrorCause.INTERNAL_ERROR);
                }
                newResult.setResponseCode(1);
            }
            this.listener.onResult(this.request, newResult);
        }
    }

    private void deliverCachedResult() {
        deliverResult(this.result);
    }

    /**
     * Makes one network attempt. It never returns null and never throws, since every Throwable is
     * caught and mapped by handleException.
     */
    protected Response2 executeRequest() {
        String retry = StringDecoder._se_v1("").intern();
        String requestLog = StringDecoder._se_v1("").intern();
        String resultType = StringDecoder._se_v1("").intern();
        String serverUrl = null;
        Response2 newResult = null;
        try {
            // Created before the network check so even the offline path returns the bean type
            // registered for this method. An unregistered method throws here and leaves newResult
            // null.
            newResult = BeanFactory.create(this.request.getMethod());
            if (!NetworkUtil.isConnected(AppContext.getInstance().getContext())) {
                // Code 3 is not in the retried set, so being offline ends executeWithRetry after
                // one attempt.
                newResult.setResponseCode(3);
                newResult.setErrorCause(Response2.ErrorCause.NO_NETWORK);
            } else {
                String body = this.request.getBody();
                serverUrl = this.request.getUrl();
                UpdateLog.info(resultType, StringDecoder._se_v1("").intern() + this.request.getMethod() + requestLog + serverUrl + retry + body);
                // Stored in the field before posting so cancelRequest can reach it while post
                // blocks.
                HttpClient httpClient = this.connection = new HttpClient();
                HttpClient.Response2 post = httpClient.post(serverUrl, body, StringDecoder._se_v1("").intern(), getServerAddress(), AppContext.getInstance().getContext());
                String resData = post.getBody();
                newResult.setHttpStatus(post.getStatusCode());
                UpdateLog.info(resultType, StringDecoder._se_v1("").intern() + newResult.getHttpStatus());
                // Integer division groups the status: 503 / 100 = 5 takes the 5xx branch with
                // retryable code 1, while 499 / 100 = 4 goes on to the body checks.
                int statusCode = post.getStatusCode();
                // Server errors (5xx) are returned without reading the body.
                if (statusCode / 100 == 5) {
                    newResult.setResponseCode(1);
                } else if (isUrlInvalid(resData)) {
                    newResult.setResponseCode(1);
                    // Code 1 makes an empty or non-JSON body retryable, just like a server error.
                    newResult.setErrorCause(Response2.ErrorCause.INVALID_RESPONSE);
                    logUrlState(resData);
                } else {
                    newResult = parseResponse(resData, newResult);
                    UpdateLog.info(resultType, StringDecoder._se_v1("").intern() + this.request.getMethod() + requestLog + serverUrl + retry + body + StringDecoder._se_v1("").intern() + newResult.toJson());
                }
            }
        } catch (Throwable th) {
            handleException(newResult, th, serverUrl);
        }
        // Reached when BeanFactory failed. Code 5 is not retried.
        if (newResult == null) {
            newResult = new Response2();
            newResult.setResponseCode(5);
            newResult.setErrorCause(Response2.ErrorCause.PARAM_ERROR);
        }
        return newResult;
    }

    /**
     * Ignores params and uses the request given to the constructor. onBackgroundResult runs here
     * on the worker thread, before onResult is later called on the main thread.
     */
    @Override
    protected Response2 doInBackground(Request2... params) {
        String desc = StringDecoder._se_v1("").intern() + this.request.getMethod();
        UpdateLog.info(StringDecoder._se_v1("").intern(), desc);
        TaskTracker.addTask(this);
        Response2 newResult = executeWithRetry();
        if (this.listener != null) {
            this.listener.onBackgroundResult(this.request, newResult);
        }
        return newResult;
    }

    /**
     * Removes the task that doInBackground added to TaskTracker, then delivers the stored field
     * rather than the argument. Both hold what executeWithRetry returned. After AsyncTask.cancel,
     * onCancelled runs instead, so this removal and delivery are skipped.
     */
    @Override
    protected void onPostExecute(Response2 response) {
        String desc = StringDecoder._se_v1("").intern() + this.request.getMethod();
        UpdateLog.info(StringDecoder._se_v1("").intern(), desc);
        TaskTracker.getTasks().remove(this);
        deliverCachedResult();
    }

    /**
     * Passes the stored request as the task parameter. AsyncTask lets an instance execute only
     * once.
     */
    public final void runOn(Executor executor) {
        executeOnExecutor(executor, new Request2[]{this.request});
    }

    /**
     * Aborts only the current HTTP attempt and clears the field. It does not call
     * AsyncTask.cancel, so isCancelled stays unchanged and shouldRetry may still start another
     * attempt if the resulting code is retryable.
     */
    public void cancelRequest() {
        HttpClient connection = this.connection;
        if (connection != null) {
            connection.cancel();
            this.connection = null;
        }
    }

    public final Response2 executeWithRetry() {
        String msg;
        String retry = StringDecoder._se_v1("").intern();
        Response2 newResult = null;
        // The retry log line is written only before the second and later attempts, because on the
        // first pass retryCount is 0 and newResult is null.
        do {
            if (this.retryCount > 0 && newResult != null) {
                int code = newResult.getResponseCode();
                msg = StringDecoder._se_v1("").intern() + code + retry + this.retryCount;
                UpdateLog.info(StringDecoder._se_v1("").intern(), msg);
            }
            newResult = executeRequest();
        } while (shouldRetry(newResult));
        // Saved for deliverCachedResult, which runs later on the main thread.
        this.result = newResult;
        return newResult;
    }
}
