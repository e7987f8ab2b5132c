package com.huawei.hms.scankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.util.LogUtil;

class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    final ScanKitView scanView;

    PreviewSurfaceListener(ScanKitView scanKitView) {
        this.scanView = scanKitView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        this.scanView.permissionPending = false;
        if (surfaceTexture == null) {
            LogUtil.log(ScanKitView.TAG, StringDecoder._se_v1("")
                    .intern());
        }
        if (!this.scanView.surfaceAttached) {
            this.scanView.surfaceAttached = true;
            Context context = this.scanView.context;
            int myPid = android.os.Process.myPid();
            int myUid = android.os.Process.myUid();
            String intern = StringDecoder._se_v1("")
                    .intern();
            if (context.checkPermission(intern, myPid, myUid) == 0) {
                this.scanView.startPreview(this.scanView.textureView);
            } else if (!(this.scanView.context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            } else {
                this.scanView.permissionPending = true;
                ((Activity) this.scanView.context).requestPermissions(new String[]{intern}, 1);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.scanView.surfaceAttached = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
