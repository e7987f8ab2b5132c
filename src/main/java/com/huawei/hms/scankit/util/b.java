package com.huawei.hms.scankit.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.huawei.hms.ml.scan.HmsScan;

/** Helpers of the scan view: plain results, frames turned and scaled, the screen's orientation. */
public final class b {
    private b() {
    }

    /** The scans as plain text, without their parsed content. */
    public static HmsScan[] a(HmsScan[] scans) {
        if (scans == null) {
            return null;
        }
        HmsScan[] plain = new HmsScan[scans.length];
        for (int i = 0; i < scans.length; i++) {
            HmsScan scan = scans[i];
            plain[i] = scan == null ? null : new HmsScan(scan.originalValue, scan.scanType, scan.originalValue,
                    HmsScan.PURE_TEXT_FORM, scan.rawBytes, scan.cornerPoints, null, null).setZoomValue(scan.getZoomValue());
        }
        return plain;
    }

    /** A camera frame turned as the screen shows it at display rotation {@code rotation} (0 to 3). */
    public static Bitmap a(Bitmap bitmap, int rotation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((450 - rotation * 90) % 360);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap a(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Whether the screen is taller than wide. */
    public static boolean c(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
