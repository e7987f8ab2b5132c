package com.huawei.hms.hmsscankit.api;

import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

/** Decodes a camera frame (NV21, its grey plane first) in the formats given, one bit a format's ordinal. */
public interface IRemoteFrameDecoderDelegate {
    DecodeResult[] decode(byte[] data, int width, int height, int rotation, int formats, IObjectWrapper options)
            throws RemoteException;
}
