package com.getui.gtc.push;

/** Told whether the push SDK took its load bundle. */
public interface LoadCallback {
    void onResult(boolean loaded);
}
