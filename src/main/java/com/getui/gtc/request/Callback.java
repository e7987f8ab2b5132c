package com.getui.gtc.request;

import java.util.Map;

/**
 * A config request's outcome. A response goes to {@link #onSuccess} and an error to
 * {@link #onError(String)} unless a subclass takes them earlier; the raw text goes to {@link #onMessage}.
 */
public abstract class Callback {
    public void onResponse(Map<String, String> headers, Map<String, String> response) {
        onSuccess(headers, response);
    }

    public void onError(Exception e) {
        onError(String.valueOf(e));
    }

    public void onMessage(String response) {
    }

    public void onSuccess(Map<String, String> headers, Map<String, String> response) {
    }

    public void onError(String message) {
    }
}
