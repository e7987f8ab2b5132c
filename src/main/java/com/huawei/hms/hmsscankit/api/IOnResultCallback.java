package com.huawei.hms.hmsscankit.api;

import android.os.RemoteException;

import com.huawei.hms.ml.scan.HmsScan;

/** The scan's caller: gets each set of codes read. */
public interface IOnResultCallback {
    void onResult(HmsScan[] scans) throws RemoteException;
}
