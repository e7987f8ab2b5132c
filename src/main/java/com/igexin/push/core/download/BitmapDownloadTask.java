package com.igexin.push.core.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.GlobalState;
import com.igexin.push.core.bean.ActionSettingsBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.TaskData;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapDownloadTask extends TaskData {
    /**
     * Reported by getActionId, where the other download tasks in this package report 0.
     */
    public static final int ACTION_ID = 65557;
    public static final int TYPE_ICON = 2;
    public static final int TYPE_LARGE_ICON = 8;
    private static final String emptyString = "";
    private BaseActionBean bean;
    private DownloadCallback callback;
    private String cacheName;
    private String fileName;
    private int targetType;

    public BitmapDownloadTask(String url, String fileName, String cacheName, BaseActionBean bean, int targetType,
                              DownloadCallback callback) {
        super(url);

        this.bean = bean;
        this.cacheName = cacheName;
        this.targetType = targetType;
        this.callback = callback;
        this.fileName = fileName;
        // Turns off the inherited retryEnabled flag for this task.
        retryEnabled = false;
    }

    private void setImagePath(String path) {
        switch (targetType) {

            case TYPE_ICON:
                ((ActionSettingsBean) bean).group = path;
                break;

            case TYPE_LARGE_ICON:
                ((ActionSettingsBean) bean).channel = path;
                break;

            default:
                break;
        }
    }


    @Override
    public final int getActionId() {
        return ACTION_ID;
    }

    private static void ensureCacheDir() {
        File cache = new File(GlobalState.imageCacheDir);
        if (!cache.exists()) {
            cache.mkdirs();
        }
    }

    @Override
    public final void onFailure(Exception e){
        // The callback is optional; with none set, a network failure has no effect here.
        if(callback != null){
            callback.onFailure();
        }
    }
    @Override
    public final void onResponse(byte[] b){
        // Reset first so the flag reflects only this response.
        success = false;
        // Any exception inside this block is caught below and ends the method without calling the
        // callback.
        try {
            // Strips two substrings from the file name before it is used in a path; each replace
            // removes every occurrence.
            fileName = fileName.replace(StringDecoder.decode("").intern(), emptyString).replace(StringDecoder.decode("").intern(), emptyString);
            File file = new File(GlobalState.imageCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The cache dir, cleaned name and suffix are joined directly, so the dir string must
            // itself supply any separator.
            String filePath = GlobalState.imageCacheDir + fileName + StringDecoder.decode("").intern();

            // The file is opened before decoding, so it is created even when the bytes turn out
            // not to be an image.
            FileOutputStream out = new FileOutputStream(filePath);

            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

            // decodeByteArray returns null for bytes it cannot decode, which leads to the else
            // branch.
            Bitmap pic = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (pic != null) {
                // PNG is lossless, so the quality value 100 does not change the output.
                pic.compress(format, 100, out);
                out.close();
                // The bitmap is recycled once written, since only the file path is passed on.
                pic.recycle();

                switch (targetType) {

                    case TYPE_ICON:
                        ((ActionSettingsBean) bean).group = filePath;
                        break;

                    case TYPE_LARGE_ICON:
                        ((ActionSettingsBean) bean).channel = filePath;
                        break;

                    default:
                        break;
                }
                success = true;
            } else {
                out.close();
                success = false;
            }

            // On success the callback receives the same bean whose field now holds the path.
            if (callback != null) {
                if (success) {
                    callback.onSuccess(bean);
                } else {
                    new Exception(StringDecoder.decode("").intern());
                    callback.onFailure();
                }
            }
        } catch (Exception e) {
        }

    }
}
