package com.meizu.cloud.pushsdk.network.error;

/** Why a request failed: the HTTP status (or -1 when no answer came), a message and the answer's body. */
public class ApiError {
    private final int errorCode;
    private final String errorMessage;
    private final String errorDetail;

    public ApiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
