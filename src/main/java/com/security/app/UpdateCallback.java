package com.security.app;

import android.util.Log;

import com.huawei.updatesdk.download.DownloadRequest;
import com.huawei.updatesdk.download.DownloadTask;
import com.huawei.updatesdk.service.appmgr.bean.c;
import com.huawei.updatesdk.service.otaupdate.b;

/** The app's answer to its update check: an update found is downloaded (and then installed); else the code is kept. */
public class UpdateCallback implements b {
    private static final String TAG = "UpdateCallback";
    @Override
    public void a(c update) {
        Log.i(TAG, "update for " + update.d());
        DownloadRequest request = new DownloadRequest();
        request.setUrl(update.getDownloadUrl());
        request.setDownloadUrl(update.getDownloadUrl());
        request.setHash(update.getSha256());
        request.setFileSize(update.getSize());
        new DownloadTask(request).execute();
    }

    @Override
    public void a(int code) {
        Log.i(TAG, "no update: " + code);
    }

    @Override
    public void b(int code) {
        Log.w(TAG, "update check failed: " + code);
    }
}
