package com.huawei.hms.scankit.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/** The screen's size. */
public final class c {
    private c() {
    }

    /** The display's full size in pixels; null without a window manager. */
    public static Point a(Context context) {
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(service instanceof WindowManager)) {
            return null;
        }
        Point size = new Point();
        ((WindowManager) service).getDefaultDisplay().getRealSize(size);
        return size;
    }
}
