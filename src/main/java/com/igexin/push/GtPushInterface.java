package com.igexin.push;

import android.os.Bundle;

/** The push SDK's entry for the gtc core: it takes the bundle the push SDK loads with. */
public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
