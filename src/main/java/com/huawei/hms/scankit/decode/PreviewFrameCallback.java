/*
 * Forwards each camera preview frame to a listener and, when the owning session has a handler,
 * brackets that delivery with two messages.
 */
package com.huawei.hms.scankit.decode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.chavesgu.scan.R;

public final class PreviewFrameCallback implements Camera.PreviewCallback {
    private CameraController.PreviewListener callback;
    private CameraSession owner;

    public PreviewFrameCallback(CameraSession handler, CameraController.PreviewListener callback) {
        this.callback = callback;
        this.owner = handler;
    }

    public final void onPreviewFrame(byte[] data, Camera camera) {
        // The handler is read once, so both messages go to the same target.
        Handler handler = this.owner.handler;
        if (handler == null) {
            this.callback.onPreviewData(data);
            return;
        }
        // Both messages are queued, not handled inline: the first is queued before the listener
        // runs and the second after it returns.
        Message message = Message.obtain(handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, StringDecoder._se_v1("").intern());
        message.sendToTarget();
        this.callback.onPreviewData(data);
        Message.obtain(handler, R.interpolator.fast_out_slow_in).sendToTarget();
    }
}
