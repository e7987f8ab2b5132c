package com.igexin.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/** Takes the gtc core's load bundle: keeps its values in the push SDK's settings, for the push core's start. */
public final class PushSdkLoader implements GtPushInterface {
    private final SharedPreferences settings;

    public PushSdkLoader(Context context) {
        settings = context.getSharedPreferences("gt_push_sdk", Context.MODE_PRIVATE);
    }

    /** True when the bundle carries anything to load with. */
    @Override
    public boolean loadSdk(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return false;
        }
        SharedPreferences.Editor editor = settings.edit();
        for (String key : bundle.keySet()) {
            editor.putString(key, bundle.getString(key));
        }
        return editor.commit();
    }
}
