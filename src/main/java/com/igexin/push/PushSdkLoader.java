package com.igexin.push;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.GlobalState;

/** Takes the gtc core's load bundle: the push core's app id is the value under the key gtc puts it (hidden). */
public final class PushSdkLoader implements GtPushInterface {
    /** True when the bundle carries anything to load with. */
    @Override
    public boolean loadSdk(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return false;
        }
        GlobalState.appId = bundle.getString(StringDecoder.decode("").intern());
        return true;
    }
}
