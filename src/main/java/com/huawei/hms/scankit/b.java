package com.huawei.hms.scankit;

import com.huawei.hms.scankit.decode.CameraController;

/** Hands each preview frame of the scan view's camera to its result handler, which passes it to the decode thread. */
final class b implements CameraController.PreviewListener {
    private final e scanView;

    b(e scanView) {
        this.scanView = scanView;
    }

    @Override
    public void onPreviewData(byte[] data) {
        a handler = scanView.zoomController;
        if (handler != null) {
            handler.a(data);
        }
    }
}
