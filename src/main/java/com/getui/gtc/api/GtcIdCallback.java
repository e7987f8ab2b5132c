package com.getui.gtc.api;

import android.os.Binder;
import android.os.RemoteException;

/** Told the client id once it is known, in-process or across processes. */
public interface GtcIdCallback {
    void onSuccess(String cid) throws RemoteException;

    void onFailure(String message) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
    }
}
