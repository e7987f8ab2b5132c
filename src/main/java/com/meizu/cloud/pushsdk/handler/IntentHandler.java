package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** One kind of push Intent: whether an Intent is of its kind, and its handling. */
public interface IntentHandler {
    boolean handleIntent(Intent intent);

    boolean isMatchedIntent(Intent intent);

    int getProcessorType();
}
