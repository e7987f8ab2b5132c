/*
 * Responds to a TextureView's surface lifecycle. When the surface becomes available, it checks a
 * decoded permission for this process. If the permission is granted, it calls startPreview;
 * otherwise, from an Activity on API 23 or later, it requests the permission with request code 1.
 * A flag on the held object stops this from repeating until the surface is destroyed.
 */
package com.huawei.hms.scankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.decode.Logger2;

class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    final e scanView;

    PreviewSurfaceListener(e scanKitView) {
        this.scanView = scanKitView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        // Cleared on every callback so that it is true only when this call issues a permission
        // request.
        this.scanView.E = false;
        if (surfaceTexture == null) {
            Logger2.log(e.TAG, StringDecoder._se_v1("")
                    .intern());
        }
        // Runs the check once per surface; onSurfaceTextureDestroyed resets this flag.
        if (!this.scanView.q) {
            this.scanView.q = true;
            Context context = this.scanView.g;
            int myPid = android.os.Process.myPid();
            int myUid = android.os.Process.myUid();
            String intern = StringDecoder._se_v1("")
                    .intern();
            // Zero is PackageManager.PERMISSION_GRANTED.
            if (context.checkPermission(intern, myPid, myUid) == 0) {
                this.scanView.startPreview(this.scanView.l);
            } else if (!(this.scanView.g instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            } else {
                this.scanView.E = true;
                ((Activity) this.scanView.g).requestPermissions(new String[]{intern}, 1);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.scanView.q = false;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
