package com.huawei.hms.scankit;

import com.huawei.hms.hmsscankit.api.IRemoteFrameDecoderDelegate;

/** The local frame decoder: a camera frame's grey plane through {@link ScanDecoder}'s quick decode. */
final class s {
    private s() {
    }

    static IRemoteFrameDecoderDelegate a() {
        return (data, width, height, rotation, formats, options) -> {
            ScanParams params = new ScanParams();
            params.width = width;
            params.height = height;
            params.formats = formats;
            ScanDecoder.setScanMode(true);
            return ScanDecoder.decodeBytesQuick(data, params);
        };
    }
}
