package com.huawei.hms.scankit;

import com.huawei.hms.hmsscankit.api.IRemoteDecoderCreator;
import com.huawei.hms.hmsscankit.api.IRemoteFrameDecoderDelegate;

/** The app's own decoder creator, for a decode handler told to decode locally: it gives the local frame decoder. */
public class DecoderCreator extends IRemoteDecoderCreator.Stub {
    @Override
    public IRemoteFrameDecoderDelegate newRemoteFrameDecoderDelegate() {
        return s.a();
    }
}
