package com.security.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.hmsscankit.api.IOnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.A;
import com.huawei.hms.scankit.ScanDecoder;
import com.huawei.hms.scankit.ScanParams;
import com.huawei.hms.scankit.ViewfinderView;
import com.huawei.hms.scankit.decode.ScanResultDecoder;
import com.huawei.hms.scankit.e;
import com.huawei.hms.scankit.p.pd;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's launcher screen, which a click on a push notification brings up: the barcode scanner, its
 * camera preview with the frame of the code found over it, the code's text in the title and the code drawn
 * again below. A picture shared to it is read for codes too.
 */
public class MainActivity extends Activity implements A, IOnResultCallback {
    /** The scan view's delegate, which runs the camera and the decoding through this screen's lifecycle. */
    e scanView;
    ImageView codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        TextureView preview = new TextureView(this);
        ViewfinderView viewfinder = new ViewfinderView(this);
        layout.addView(preview);
        layout.addView(viewfinder);
        codeView = new ImageView(this);
        layout.addView(codeView, new FrameLayout.LayoutParams(600, 300, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
        scanView = new e(this, preview, viewfinder, null, 0, ObjectWrapper.wrap(new Bundle()), true, getPackageName(), false);
        scanView.a((A) this);
        scanView.a((IOnResultCallback) this);
        // The camera zooms in on codes too small to read.
        scanView.a(true);
        scanView.b();
        Uri picture = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (picture != null) {
            readPicture(picture);
        }
    }

    private void readPicture(Uri picture) {
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                ScanParams params = new ScanParams();
                params.extendedMode = true;
                HmsScan[] scans = ScanResultDecoder.toHmsScans(ScanDecoder.decodeBitmap(bitmap, params));
                a(scans);
                onResult(scans);
            }
        } catch (IOException e) {
            Log.w("MainActivity", "the picture could not be read", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        scanView.f();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanView.e();
    }

    @Override
    protected void onPause() {
        scanView.d();
        super.onPause();
    }

    @Override
    protected void onStop() {
        scanView.g();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scanView.c();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scanView.a(event) || super.onTouchEvent(event);
    }

    /** Results are dropped once the screen is closing. */
    @Override
    public boolean a() {
        return isFinishing();
    }

    @Override
    public void a(HmsScan[] scans) {
        // A result with no text only told the camera to zoom or focus.
        if (scans.length > 0 && scans[0] != null && scans[0].originalValue != null) {
            setTitle(scans[0].originalValue);
            try {
                codeView.setImageBitmap(new pd().a(scans[0].originalValue, scans[0].scanType, 600, 300, null));
            } catch (WriterException e) {
                codeView.setImageDrawable(null);
                Log.w("MainActivity", "the code could not be drawn", e);
            }
        }
    }

    @Override
    public void onResult(HmsScan[] scans) {
        for (HmsScan scan : scans) {
            if (scan != null) {
                Log.i("MainActivity", "scanned " + scan.scanType + ": " + scan.originalValue);
            }
        }
    }
}
