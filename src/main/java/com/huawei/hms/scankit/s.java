package com.huawei.hms.scankit;

import android.view.Surface;

import com.huawei.hms.hmsscankit.api.IRemoteFrameDecoderDelegate;

/**
 * The local frame decoder: a camera frame's grey plane through {@link ScanDecoder}'s quick decode, turned a quarter
 * while the display stands upright (the camera's frames lie across it).
 */
final class s {
    private s() {
    }

    static IRemoteFrameDecoderDelegate a() {
        return (data, width, height, rotation, formats, options) -> {
            ScanParams params = new ScanParams();
            params.width = width;
            params.height = height;
            params.formats = formats;
            params.rotate = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
            ScanDecoder.setScanMode(true);
            return ScanDecoder.decodeBytesQuick(data, params);
        };
    }
}
