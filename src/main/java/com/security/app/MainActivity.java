package com.security.app;

import android.app.Activity;

/** The app's launcher screen, which a click on a push notification brings up. */
public class MainActivity extends Activity {
}
