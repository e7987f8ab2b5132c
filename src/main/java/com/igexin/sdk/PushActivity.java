package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/** The push SDK's activity, started over a waiting push to bring the app's process forward; it closes at once. */
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
