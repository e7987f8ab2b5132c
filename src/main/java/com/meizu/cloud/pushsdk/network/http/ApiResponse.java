package com.meizu.cloud.pushsdk.network.http;

import com.meizu.cloud.pushsdk.network.error.ApiError;

/** A request's outcome: the answer's body, or the error. */
public class ApiResponse<T> {
    private final T result;
    private final ApiError error;

    private ApiResponse(T result, ApiError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> ApiResponse<T> success(T result) {
        return new ApiResponse<>(result, null);
    }

    public static <T> ApiResponse<T> failed(ApiError error) {
        return new ApiResponse<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ApiError getError() {
        return error;
    }
}
