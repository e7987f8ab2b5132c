package com.igexin.push.core.download;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told whether a push's download succeeded. */
public interface DownloadCallback {
    void onSuccess(BaseActionBean bean);

    void onFailure();
}
