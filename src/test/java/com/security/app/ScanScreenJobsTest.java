/*
 * Robolectric tests of the launcher screen's scanner: camera permission handling, decoding frames
 * sent through the shadow camera's preview callback, exposure and zoom changes for codes found but
 * not read, and decoding a shared picture. frame() draws a BitMatrix into a synthetic NV21 preview
 * frame, and scanning() builds MainActivity with the permission granted and its preview surface
 * available. The tests then poll with Waits.await, sending the frame again on each poll, until the
 * decode thread changes the title or the camera settings. Each test pauses, stops and destroys the
 * activities it builds.
 */
package com.security.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.api.IOnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.e;
import com.huawei.hms.scankit.decode.BitMatrix;
import com.huawei.hms.scankit.decode.CameraController;
import com.huawei.hms.scankit.decode.Ean13Writer;
import com.huawei.hms.scankit.decode.ZxingBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

/** The launcher screen's barcode scanner: the camera preview's frames decoded on the decode thread. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreenJobsTest {
    /** An NV21 frame with the matrix drawn black on {@code white} in its grey plane. */
    static byte[] frame(Point size, BitMatrix code, int left, int top, int white) {
        // NV21 holds a full-size luma plane followed by interleaved V and U at a quarter of the
        // resolution, width*height*3/2 bytes in all; 640x480 gives 307200 luma bytes and 460800 in
        // total.
        byte[] nv21 = new byte[size.x * size.y * 3 / 2];
        // The cast stores 255 as -1, which, read as an unsigned luma byte, is still white.
        Arrays.fill(nv21, (byte) white);
        // Sets the chroma part to 128, the neutral value, so the frame is pure grey scale.
        Arrays.fill(nv21, size.x * size.y, nv21.length, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Row-major luma index; nothing checks bounds, so left plus the code's width
                    // and top plus its height must fit the frame, or the code spills into the next
                    // row or the chroma.
                    nv21[(top + y) * size.x + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    /** The launcher screen, its preview's surface come up, the camera permission (checked under a hidden name) given. */
    static ActivityController<MainActivity> scanning() {
        // Granted before the activity is built, so the preview can start as soon as its surface is
        // available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        return surfaceUp(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static ActivityController<MainActivity> surfaceUp(ActivityController<MainActivity> screen) {
        // The preview TextureView is the first child of the first child of the content view; a
        // layout change would break this lookup.
        TextureView preview = (TextureView) ((ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        // Robolectric makes no real surface here, so the listener is called directly with a 1080
        // by 1920 surface.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
        return screen;
    }

    @Test
    public void withoutTheCameraPermissionThePreviewWaitsForIt() {
        ActivityController<MainActivity> screen = surfaceUp(Robolectric.buildActivity(MainActivity.class).setup());
        // Without the grant, starting the screen asks for the permission and leaves the preview
        // off.
        assertEquals("", shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(screen.get().scanView.a().isPreviewing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        // After the grant, a pause followed by a resume is what starts the preview.
        screen.pause().resume();
        assertTrue(screen.get().scanView.a().isPreviewing());
        screen.pause().stop().destroy();

        // A host that only resumes and pauses the scan view, never starting or stopping it, gets the preview back on resume.
        ActivityController<MainActivity> created = Robolectric.buildActivity(MainActivity.class).create();
        e view = created.get().scanView;
        // Called before the surface exists; the preview is expected to start once surfaceUp makes
        // the surface available.
        view.e();
        surfaceUp(created);
        assertTrue(view.a().isPreviewing());
        view.d();
        assertFalse(view.a().isPreviewing());
        view.e();
        assertTrue(view.a().isPreviewing());
        created.destroy();
    }

    private static List<String> analytics() {
        // Every message logged under the tag Analytics so far in the test, oldest first.
        return ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void theCameraPreviewIsDecodedAndTheCodeShown() throws Exception {
        ActivityController<MainActivity> screen = scanning();
        MainActivity activity = screen.get();
        CameraController camera = activity.scanView.a();
        assertTrue(camera.isPreviewing());
        Point size = camera.getPreviewSize();
        // An upright phone's camera sees a standing code turned a quarter: its bars lie along the frame's rows.
        BitMatrix upright = new Ean13Writer().encode("400638133393", BarcodeFormat.EAN_13, size.y * 2 / 3, size.x / 3, null);
        // Transposes the code: point (x, y) moves to (y, x), so the upright bars, which are
        // columns, become rows, and width and height swap.
        BitMatrix turned = new BitMatrix(upright.getHeight(), upright.getWidth());
        for (int y = 0; y < upright.getHeight(); y++) {
            for (int x = 0; x < upright.getWidth(); x++) {
                if (upright.get(x, y)) {
                    turned.set(y, x);
                }
            }
        }
        // The turned code is size.x/3 wide and size.y*2/3 tall, placed at (size.x/3, size.y/6), so
        // it ends at two thirds of the width and five sixths of the height, inside the frame.
        byte[] frame = frame(size, turned, size.x / 3, size.y / 6, 255);
        String before = activity.getTitle().toString();
        // Decoding happens on the decode thread, so the same frame is sent again on each poll
        // until the title changes.
        Waits.await(() -> {
            shadowOf(camera.getCamera()).invokePreviewCallback(frame);
            return !activity.getTitle().toString().equals(before);
        });
        assertEquals("4006381333931", activity.getTitle().toString());
        // The code read is drawn again below the preview.
        Bitmap drawn = ((BitmapDrawable) activity.codeView.getDrawable()).getBitmap();
        // The code that was read is redrawn below the preview as a picture 600 pixels wide.
        assertEquals(600, drawn.getWidth());
        // A QR code, which pd cannot draw (its character set is a hidden string), leaves no earlier picture behind.
        byte[] qr = frame(size, ZxingBridge.fromZxing(new QRCodeWriter().encode("the next code", com.google.zxing.BarcodeFormat.QR_CODE, 210, 210)), 400, 200, 255);
        Waits.await(() -> {
            shadowOf(camera.getCamera()).invokePreviewCallback(qr);
            return activity.getTitle().toString().equals("the next code");
        });
        assertNull(activity.codeView.getDrawable());
        // The viewfinder frames the QR where the upright screen shows it: frame (x, y) at (height - y, x), scaled to the view.
        View viewfinder = ((ViewGroup) activity.codeView.getParent()).getChildAt(1);
        Canvas canvas = new Canvas();
        viewfinder.draw(canvas);
        ShadowCanvas.RectPaintHistoryEvent border = shadowOf(canvas).getLastDrawnRect();
        // Frames are landscape and the view is portrait, so the view's width scales the frame's
        // height and its height scales the frame's width.
        float sx = (float) viewfinder.getWidth() / size.y;
        float sy = (float) viewfinder.getHeight() / size.x;
        // With frame (x, y) shown at (size.y - y, x), QR rows 200 to 410 give view x from size.y -
        // 410 to size.y - 200, and columns 400 to 610 give view y from 400 to 610; after scaling,
        // the border must lie inside that box.
        assertTrue(border.left >= (size.y - 410) * sx && border.right <= (size.y - 200) * sx && border.top >= 400 * sy && border.bottom <= 610 * sy);
        // The session's first code is reported with its frame count; on stop the scan session as a whole.
        assertTrue(analytics().get(0).contains("eventId=scanSession"));
        screen.pause().stop();
        // Stopping adds the whole-session event, which makes two entries.
        assertEquals(2, analytics().size());
        screen.destroy();

        // A scan view whose host registered no filter still hands its codes on.
        List<HmsScan[]> delivered = new ArrayList<>();
        e view = new e(activity, null, null, null, 0, null, true, "key", false);
        view.a((IOnResultCallback) delivered::add);
        view.a(new HmsScan[] {new HmsScan("x", HmsScan.QRCODE_SCAN_TYPE, "x", HmsScan.PURE_TEXT_FORM, null, null, null, null)}, null);
        // The test expects the callback registered first to end up with exactly one delivered
        // array.
        assertEquals(1, delivered.size());
    }

    @Test
    public void aCodeFoundButNotReadBrightensTheCameraAndZoomsInWhenSmallAsAPinchDoes() throws Exception {
        ActivityController<MainActivity> screen = scanning();
        CameraController camera = screen.get().scanView.a();
        // Makes the camera report zoom indexes 0 to 3, whose ratios in hundredths are 1x, 1.5x, 2x
        // and 3x; getZoom returns the index, not the ratio.
        Camera.Parameters zoomable = camera.getParameters();
        zoomable.set("zoom-supported", "true");
        zoomable.set("max-zoom", 3);
        zoomable.set("zoom-ratios", "100,150,200,300");
        camera.getCamera().setParameters(zoomable);
        // The starting exposure compensation; the first wait ends once the decoder raises it.
        int exposure = camera.getParameters().getExposureCompensation();

        // A QR code, its middle blotted out, on a dark ground: its finder patterns are found, its text is not.
        BitMatrix qr = ZxingBridge.fromZxing(new QRCodeWriter().encode("https://example.org/scan", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240));
        // Blacks out the 60 by 60 centre, from 90 to 149, and leaves the three corner finder
        // patterns intact.
        for (int y = 90; y < 150; y++) {
            for (int x = 90; x < 150; x++) {
                qr.set(x, y);
            }
        }
        Point size = camera.getPreviewSize();
        // A background luma of 60 instead of 255 makes the frame dark and low in contrast.
        byte[] frame = frame(size, qr, 200, 120, 60);
        Waits.await(() -> {
            shadowOf(camera.getCamera()).invokePreviewCallback(frame);
            return camera.getParameters().getExposureCompensation() > exposure;
        });

        screen.get().onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 100));
        screen.get().onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300));
        // The pinch spread grows from 100 to 300 pixels, and the test expects zoom index 1, the
        // 1.5x ratio.
        assertEquals(1, camera.getZoom());

        // The same code, small: the camera zooms in to the ratio that would make it a third of the frame.
        BitMatrix small = ZxingBridge.fromZxing(new QRCodeWriter().encode("https://example.org/scan", com.google.zxing.BarcodeFormat.QR_CODE, 87, 87));
        // The same blotting at the smaller scale: 36 to 51 of 87.
        for (int y = 36; y < 52; y++) {
            for (int x = 36; x < 52; x++) {
                small.set(x, y);
            }
        }
        // On a white ground at (280, 200); at 3x, its 87 pixels would span 261.
        byte[] far = frame(size, small, 280, 200, 255);
        Waits.await(() -> {
            shadowOf(camera.getCamera()).invokePreviewCallback(far);
            // Waits for index 3, the largest ratio, 3x.
            return camera.getZoom() == 3;
        });
        screen.pause().stop().destroy();
    }

    private static MotionEvent pinch(int action, float distance) {
        // Two pointers with ids 0 and 1; pointer 0 stays at the origin and pointer 1 sits at
        // (distance, 0), so the gap between them equals distance.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = distance;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aSharedPictureIsReadForCodes() throws Exception {
        // ZXing renders the URL as a 300 by 300 QR matrix, which is copied pixel for pixel into a
        // bitmap and saved as a PNG in the cache.
        com.google.zxing.common.BitMatrix qr = new QRCodeWriter().encode("https://example.org/shared", com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture arrives as a file Uri under EXTRA_STREAM of an ACTION_SEND Intent, the way
        // another app shares it.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, share).setup();
        // The decoded URL is already the title when setup returns, so the shared picture is read
        // while the activity starts.
        assertEquals("https://example.org/shared", screen.get().getTitle().toString());
        screen.pause().stop().destroy();
    }
}
