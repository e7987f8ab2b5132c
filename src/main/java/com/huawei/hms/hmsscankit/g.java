package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.scankit.decode.Logger2;

/** The barcode-bitmap build's record: what was asked for, then the outcome and the time it took, to the log. */
public final class g {
    private g() {
    }

    public static Bundle a(String contents, int scanType, int width, int height, HmsBuildBitmapOption options) {
        Bundle bundle = new Bundle();
        bundle.putInt("scanType", scanType);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putInt("length", contents == null ? 0 : contents.length());
        bundle.putBoolean("logo", options != null && options.logoBitmap != null);
        bundle.putLong("startTime", System.currentTimeMillis());
        return bundle;
    }

    /** {@code result} is 0 when {@code bitmap} was built, else the check or step that failed. */
    public static void a(int result, Bitmap bitmap, Bundle bundle) {
        bundle.putInt("result", result);
        bundle.putLong("costTime", System.currentTimeMillis() - bundle.getLong("startTime"));
        Logger2.info("BuildBitmap", bundle.toString());
    }
}
