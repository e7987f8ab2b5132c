/*
 * Acts as a Camera.AutoFocusCallback whose onAutoFocus does nothing, so focus results are ignored.
 * When the class loads, a static set is filled with two fixed strings.
 */
package com.huawei.hms.scankit.decode;

import android.hardware.Camera;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public final class FocusController implements Camera.AutoFocusCallback {

    private static final Set<String> FOCUS_MODES = new HashSet<>();

    static {
        FOCUS_MODES.add(StringDecoder.decode("").intern());
        FOCUS_MODES.add(StringDecoder.decode("").intern());
    }

    final synchronized void stop() {
        throw null;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
