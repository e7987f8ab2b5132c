package com.huawei.hms.scankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.decode.CameraController;

import java.util.Collection;
import java.util.Map;

/**
 * The scan view's result handler, on the main thread: it starts the decode thread with its
 * {@link DecodeHandler}, passes it one preview frame at a time, and gives what it decodes to {@link B}.
 */
final class a extends Handler {
    private final B resultCallback;
    private final int formats;
    private final boolean bitmapEnabled;
    private final HandlerThread decodeThread = new HandlerThread("scankit-decode");
    private volatile DecodeHandler decodeHandler;
    private boolean decoding;
    private boolean autoZoom;
    private boolean continuousFocus;
    private boolean focusEnabled;
    private A callbackFilter;

    @SuppressWarnings("unchecked")
    a(Context context, ViewfinderView viewfinder, B resultCallback, Collection<BarcodeFormat> formats,
            Map<DecodeHintType, ?> hints, String characterSet, CameraController camera, Rect scanRect,
            int cameraFacing, boolean mirrored, boolean bitmapEnabled) {
        super(Looper.getMainLooper());
        this.resultCallback = resultCallback;
        this.bitmapEnabled = bitmapEnabled;
        int mask = 0;
        if (formats != null) {
            for (BarcodeFormat format : formats) {
                mask |= 1 << format.ordinal();
            }
        }
        this.formats = mask;
        decodeThread.start();
        // The decode handler quits its own Looper, so it is made on the decode thread.
        new Handler(decodeThread.getLooper()).post(() -> decodeHandler =
                new DecodeHandler(context, camera, this, (Map<DecodeHintType, Object>) hints, scanRect, false));
    }

    /** Passes a preview frame to the decode thread unless it is still decoding the last one. */
    void a(byte[] frame) {
        DecodeHandler handler = decodeHandler;
        if (handler != null && !decoding) {
            decoding = true;
            handler.obtainMessage(R.id.scankit_decode, frame).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.scankit_decode_succeeded) {
            decoding = false;
            Bitmap frame = null;
            byte[] jpeg = message.getData().getByteArray(StringDecoder._se_v1("").intern());
            if (jpeg != null) {
                frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            }
            resultCallback.a((HmsScan[]) message.obj, frame);
        } else if (message.what == R.id.scankit_decode_failed) {
            decoding = false;
        }
    }

    void a(boolean autoZoom) {
        this.autoZoom = autoZoom;
    }

    void b(boolean continuousFocus) {
        this.continuousFocus = continuousFocus;
    }

    void c(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    void a(A callbackFilter) {
        this.callbackFilter = callbackFilter;
    }

    /** Whether the screen holds results back, so the camera is not zoomed for them. */
    boolean a() {
        return callbackFilter != null && callbackFilter.a();
    }

    /** The formats to look for, one bit a {@link BarcodeFormat} ordinal; 0 for all. */
    int b() {
        return formats;
    }

    /** Whether each result comes with its frame. */
    boolean c() {
        return bitmapEnabled;
    }

    boolean d() {
        return autoZoom;
    }

    /** Stops the decode thread. */
    void e() {
        DecodeHandler handler = decodeHandler;
        if (handler != null) {
            handler.sendEmptyMessage(R.id.scankit_quit);
        } else {
            decodeThread.quit();
        }
        removeMessages(R.id.scankit_decode_succeeded);
        removeMessages(R.id.scankit_decode_failed);
    }
}
