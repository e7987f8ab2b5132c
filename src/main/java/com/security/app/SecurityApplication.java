package com.security.app;

import android.app.Application;

/** The app's start: each bundled SDK gets the app's Context here and is set going. */
public class SecurityApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
