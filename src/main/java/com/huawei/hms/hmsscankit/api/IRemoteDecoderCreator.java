package com.huawei.hms.hmsscankit.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/** Makes frame decoders; a decoder module hands one in as a Binder. */
public interface IRemoteDecoderCreator {
    IRemoteFrameDecoderDelegate newRemoteFrameDecoderDelegate() throws RemoteException;

    /** A creator in this process. */
    abstract class Stub extends Binder implements IRemoteDecoderCreator {
        /** The creator behind a Binder of this process; null for any other. */
        public static IRemoteDecoderCreator asInterface(IBinder binder) {
            return binder instanceof IRemoteDecoderCreator ? (IRemoteDecoderCreator) binder : null;
        }
    }
}
