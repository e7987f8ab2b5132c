/*
 * Runs barcode decoding on camera preview frames that arrive as messages on a looper thread, and
 * adjusts the camera between frames. The constructor starts a background AdjustTask and then
 * obtains a frame decoder, either created in-process or loaded by class name through a context's
 * class loader, with s.a() as the fallback. handleMessage drops the first two decode requests,
 * then hands each byte array to decodeFrame. decodeFrame either reports results to resultHandler,
 * retries at a higher camera zoom, or feeds exposure values and rectangles into AdjustTask.
 * AdjustTask's loop averages the accumulated exposure samples and applies them through
 * applyZoomAndFocus at most once per 400 ms pause, until a quit message cancels it and stops the
 * looper.
 */
package com.huawei.hms.scankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.hmsscankit.api.IRemoteDecoderCreator;
import com.huawei.hms.hmsscankit.api.IRemoteFrameDecoderDelegate;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.decode.CameraController;
import com.huawei.hms.scankit.decode.FocusState;
import com.huawei.hms.scankit.decode.Logger2;
import com.huawei.hms.scankit.decode.ResultDispatcher;
import com.huawei.hms.scankit.decode.ScanResultDecoder;
import com.huawei.hms.scankit.decode.ZoomRange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class DecodeHandler extends Handler {

    /**
     * Static, so it is shared by every instance; decodeFrame allows another zoom retry only when
     * more than 1000 ms have passed since the last successful one.
     */
    private static long lastDecodeTime;

    private final CameraController cameraController;

    private final Context context;

    private final com.huawei.hms.scankit.a resultHandler;

    /**
     * Sent to the decoder in the parameter bundle of every frame.
     */
    private Rect scanRect;

    /**
     * Cleared by the quit message; after that handleMessage ignores every message.
     */
    private boolean running = true;

    private AdjustTask adjustTask;

    /**
     * Counts dropped decode requests; while it is 0 or 1 the request is answered with a failure,
     * so the third request is the first one decoded.
     */
    private int retryCount;

    /**
     * Measured in camera area units (-1000..1000); a single metering area is moved only when the
     * new centre is farther than this from the current one.
     */
    private int distanceThreshold = 50;

    private boolean useLocalDecoder = false;

    /**
     * Set once by initDecoder and used for every frame by decodeFrame.
     */
    private IRemoteFrameDecoderDelegate frameDecoder;

    DecodeHandler(
            Context context,
            CameraController cameraController,
            com.huawei.hms.scankit.a resultHandler,
            Map<DecodeHintType, Object> hints,
            Rect scanRect,
            boolean useLocalDecoder) {
        this.context = context;
        this.cameraController = cameraController;
        this.resultHandler = resultHandler;
        this.scanRect = scanRect;
        if (adjustTask == null) {
            // The background adjustment loop starts on the shared thread pool before the decoder
            // exists; it only acts once decodeFrame has supplied samples.
            adjustTask = new AdjustTask(this);
            adjustTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        retryCount = 0;
        this.useLocalDecoder = useLocalDecoder;
        initDecoder(context);
    }

    /**
     * In local mode, DecoderCreator is instantiated by reflection. Otherwise the context is
     * replaced by the one j.d returns, keeping the original when that call throws, and a class
     * loaded by name from its class loader is instantiated.
     */
    private void initDecoder(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        Object decoderObject;
        try {
            if (useLocalDecoder) {
                Log.d(tag, StringDecoder._se_v1("").intern());
                decoderObject = DecoderCreator.class.newInstance();
            } else {
                Log.d(tag, StringDecoder._se_v1("").intern());
                try {
                    // load the decoder from the dynamic module context when it is available
                    context = com.huawei.hms.hmsscankit.j.d(context);
                } catch (NoSuchMethodException | InvocationTargetException e) {
                    // keep the given context
                }
                ClassLoader assetsClassLoader = context.getClassLoader();
                Class<?> decoderClass =
                        assetsClassLoader.loadClass(
                                StringDecoder
                                        ._se_v1(
                                                "")
                                        .intern());
                ClassLoader loader = context.getClassLoader();
                loader.loadClass(
                        StringDecoder
                                ._se_v1(
                                        "")
                                .intern());
                decoderObject = decoderClass.newInstance();
            }
        } catch (InstantiationException e) {
            Logger2.debug(tag,
                    StringDecoder._se_v1("").intern());
            decoderObject = null;
        } catch (ClassNotFoundException e) {
            Logger2.debug(tag,
                    StringDecoder._se_v1("").intern());
            decoderObject = null;
        } catch (IllegalAccessException e) {
            Logger2.debug(tag,
                    StringDecoder._se_v1("").intern());
            decoderObject = null;
        }

        try {
            // An IBinder is wrapped with Stub.asInterface and asked for a delegate; a null or
            // non-binder object falls back to s.a() when no decoder is set yet.
            if (decoderObject instanceof IBinder) {
                IRemoteDecoderCreator decoderCreatorIRemoteObject =
                        IRemoteDecoderCreator.Stub
                                .asInterface((IBinder) decoderObject);
                frameDecoder = decoderCreatorIRemoteObject.newRemoteFrameDecoderDelegate();
            } else if (frameDecoder == null) {
                frameDecoder = s.a();
            }
        } catch (RemoteException e) {
            Logger2.debug(tag,
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Encodes the whole NV21 frame as a quality-100 JPEG and stores the bytes and a float of 1.0
     * in the bundle. Null or empty data leaves the bundle unchanged, and data must hold a full
     * width-by-height NV21 frame for YuvImage.
     */
    private static void attachPreviewJpeg(byte[] data, int width, int height, Bundle bundle) {
        if (data == null || data.length == 0) {
            return;
        }
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
        byte[] previewData = baos.toByteArray();
        bundle.putByteArray(StringDecoder
                ._se_v1("")
                .intern(), previewData);
        bundle.putFloat(StringDecoder
                ._se_v1("")
                .intern(), 1.0f);
        try {
            baos.close();
        } catch (IOException e) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Decodes one preview frame using the preview size from the camera controller. Rotation comes
     * from the Activity's display and stays 0 for any other context. When e.sharedSession is set,
     * each path after the frame record is begun ends that record exactly once: in retryAtZoom, in
     * notifyDecodeSuccess, or in the failure branch.
     */
    private void decodeFrame(byte[] frameData, boolean portrait) {
        String tag = StringDecoder._se_v1("").intern();
        int width = cameraController.getPreviewSize().x;
        int height = cameraController.getPreviewSize().y;

        int rotation = 0;
        if (context != null && context instanceof Activity) {
            rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        }

        // Returns before a session frame record is begun, so no record is left open.
        if (resultHandler == null) {
            return;
        }
        ResultDispatcher.FrameRecord resultCallback = null;
        if (e.sharedSession != null) {
            // The record is sized by pixel count; for example, a 1920x1080 preview gives 2073600.
            resultCallback = e.sharedSession.beginFrame(false, width * height);
        }

        DecodeResult[] decodeResults = null;
        // Parameter bundle carrying scanRect and, when util.c.a returns a point, that point; it is
        // passed to the decoder through ObjectWrapper.
        Bundle coffeeParameter = new Bundle();

        coffeeParameter.putParcelable(StringDecoder
                        ._se_v1("")
                        .intern(),
                scanRect);
        Point maxPreviewSize = com.huawei.hms.scankit.util.c.a(context);
        if (maxPreviewSize != null) {
            coffeeParameter.putParcelable(StringDecoder
                            ._se_v1("")
                            .intern(),
                    maxPreviewSize);
        }

        try {
            decodeResults =
                    frameDecoder.decode(
                            frameData,
                            width,
                            height,
                            rotation,
                            resultHandler.b(),
                            ObjectWrapper.wrap(coffeeParameter));
        } catch (RemoteException e) {
            Log.e(tag,
                    StringDecoder._se_v1("").intern());
        }

        // Only the first result drives zoom, exposure and focus decisions.
        if (decodeResults != null
                && decodeResults.length > 0
                && decodeResults[0] != null) {

            // For example, with a zoom value of 2.0 and the last retry 1500 ms ago, a zoom retry
            // is attempted. If the camera's zoom does not rise, the frame falls through to the
            // normal handling.
            if (resultHandler.d()) {
                if (decodeResults[0].getZoomValue() != 1f
                        && (System.currentTimeMillis() - lastDecodeTime) > 1000) {
                    Logger2.info(
                            tag,
                            StringDecoder
                                            ._se_v1("")
                                            .intern()
                                    + decodeResults[0].getZoomValue());
                    if (retryAtZoom(decodeResults[0].getZoomValue(), decodeResults, resultCallback)) {
                        lastDecodeTime = System.currentTimeMillis();
                        return;
                    }
                }
            }
            // A result without text carries camera hints. A repeated result recomputes the
            // metering areas and applies its exposure at once on this thread. Any other result is
            // summed for the background loop and updates the focus areas.
            if (decodeResults[0].getText() == null) {
                if (decodeResults[0].isRepeated()) {
                    Logger2.info(tag, StringDecoder._se_v1("").intern()
                            + decodeResults[0].getExposure());
                    adjustTask.setMeteringAreas(decodeResults[0].getRects(), width, height, false);
                    adjustTask.applyZoom(decodeResults[0].getExposure());
                } else {
                    Logger2.info(tag, StringDecoder._se_v1("").intern()
                            + decodeResults[0].getExposure());
                    adjustTask.accumulate(decodeResults[0].getExposure());
                    adjustTask.setFocusAreas(
                            decodeResults[0].getRects(), width, height, portrait);
                }
            }

            // Results are dispatched as a success even when the first result has no text.
            notifyDecodeSuccess(decodeResults, frameData, width, height, resultCallback);

        } else {
            // The failure message lets resultHandler request the next frame, and the session
            // record is closed with null results.
            resultHandler.sendEmptyMessage(R.id.scankit_decode_failed);

            if (e.sharedSession != null) {
                e.sharedSession.endFrame(null, resultCallback);
            }
        }
    }

    /**
     * Converts the results to HmsScan objects and sends them to resultHandler. The session record
     * is ended before the message is sent, and a JPEG of the frame is attached only when
     * resultHandler.c() is true.
     */
    private void notifyDecodeSuccess(
            DecodeResult[] decodeResults,
            byte[] frameData,
            int width,
            int height,
            ResultDispatcher.FrameRecord resultCallback) {
        if (resultHandler != null) {
            HmsScan[] results = ScanResultDecoder.toHmsScans(decodeResults);
            Message message = Message.obtain(resultHandler,
                    R.id.scankit_decode_succeeded, results);
            Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            if (e.sharedSession != null) {
                e.sharedSession.endFrame(results, resultCallback);
            }

            if (resultHandler.c()) {
                Bundle bundle = new Bundle();
                attachPreviewJpeg(frameData, width, height, bundle);
                message.setData(bundle);
            }
            message.sendToTarget();
        }
    }

    /**
     * Returns true only when adjustZoom raised the camera zoom. In that case the results are sent
     * as a success without a preview image and the session record is ended; when it returns false
     * nothing is sent and the caller continues.
     */
    private boolean retryAtZoom(
            float zoom, DecodeResult[] decodeResults, ResultDispatcher.FrameRecord resultCallback) {
        boolean ret = false;
        if (adjustZoom(zoom)) {
            Message message = Message.obtain();
            message.what = R.id.scankit_decode_succeeded;
            HmsScan[] results = ScanResultDecoder.toHmsScans(decodeResults);
            message.obj = results;
            if (e.sharedSession != null )  {
                e.sharedSession.endFrame(results, resultCallback);
            }
            resultHandler.sendMessage(message);
            ret = true;
        }
        return ret;
    }

    /**
     * Compares the default display's width and height. A null context or a service that is not a
     * WindowManager counts as portrait, while equal sides count as landscape.
     */
    private boolean isPortrait() {
        if (context == null) {
            return true;
        }
        Object service =
                context.getSystemService(StringDecoder._se_v1("").intern());
        if (service instanceof WindowManager) {
            Display display = ((WindowManager) service).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return point.x < point.y;
        } else {
            Logger2.info(
                    StringDecoder
                            ._se_v1("")
                            .intern(),
                    StringDecoder
                            ._se_v1(
                                    "")
                            .intern());
        }
        return true;
    }

    /**
     * Zoom ratios are in hundredths, so 100 means 1x. The error codes are -3 for a null list, -4
     * for an empty list and -1 when no pair of adjacent ratios brackets the level. For example,
     * with ratios [100,150,200,300] and level 1.8, i=2 is the first index with 150≤180≤200, so the
     * level rounds up to index 2.
     */
    public int findZoomIndex(float level) {
        List<Integer> zoomRatios = getZoomRatios();
        if (zoomRatios == null) {
            return -3;
        }
        if (zoomRatios.size() <= 0) {
            return -4;
        }
        if (level == 1f) {
            return 0;
        }
        if (level == getMaxZoom()) {
            return zoomRatios.size() - 1;
        }
        for (int i = 1; i < zoomRatios.size(); i++) {
            if ((float) zoomRatios.get(i) >= level * 100.0F
                    && (float) zoomRatios.get(i - 1) <= level * 100.0F) {
                return i;
            }
        }
        return -1;
    }

    public List<Integer> getZoomRatios() {
        return cameraController.getParameters().getZoomRatios();
    }

    /**
     * Adds zoomStep to the current value of getExposureRange, clamps it to min..max and writes it
     * with setExposureCompensation; for example, current 2, step 5 and max 4 give 4. A zero step
     * returns before anything touches the camera.
     */
    public void applyZoomAndFocus(
            int zoomStep, List<FocusState.WeightedArea> weightedAreas) {
        ZoomRange zoomRange = cameraController.getExposureRange();
        int max = zoomRange.max;
        int min = zoomRange.min;
        int result = zoomRange.current + zoomStep;
        if (zoomStep == 0) {
            return;
        }
        if (result > max) {
            result = max;
        } else if (result < min) {
            result = min;
        }
        cameraController.setExposureCompensation(result);

        FocusState state = cameraController.getMeteringState();
        Rect focusRect = state.area;
        // A camera that reports no metering areas gets none. A camera allowing one area gets only
        // the first entry, which must exist. A camera allowing several areas gets the whole list.
        if (state.maxAreas > 0) {
            if (state.maxAreas == 1) {
                int x = focusRect.centerX();
                int y = focusRect.centerY();
                double value =
                        Math.sqrt(
                                (float) ((x - weightedAreas.get(0).rect.centerX())
                                                        * (x - weightedAreas.get(0).rect.centerX())
                                                + (y - weightedAreas.get(0).rect.centerY())
                                                        * (y - weightedAreas.get(0).rect.centerY())));
                // For example, a current centre of (0,0) and a new centre of (40,30) are 50 apart,
                // which is not above 50, so the area stays. When the area does move, the first
                // entry of the caller's list is replaced in place with weight 1000.
                if (value > distanceThreshold) {
                    weightedAreas.set(
                            0,
                            new FocusState.WeightedArea(weightedAreas.get(0).rect, 1000));
                    cameraController.setMeteringAreas(weightedAreas.subList(0, 1));
                }
            } else {
                cameraController.setMeteringAreas(weightedAreas);
            }
        }
    }

    /**
     * Rounds the last ratio to a whole multiple; for example, 450 becomes 4.5, which rounds to 5.
     * Without a ratio list it returns 1.
     */
    public float getMaxZoom() {
        List<Integer> zoomRatios = getZoomRatios();
        if (zoomRatios == null) {
            return 1.0f;
        }
        return Math.round(zoomRatios.get(zoomRatios.size() - 1) / 100.0F);
    }

    /**
     * Returns false at once when resultHandler.a() is true. Otherwise the target ratio is the
     * current ratio times zoomPercent, capped at the largest ratio.
     */
    public boolean adjustZoom(float zoomPercent) {
        String tag = StringDecoder._se_v1("").intern();
        if (resultHandler != null && resultHandler.a()) {
            return false;
        }
        try {
            Camera.Parameters info = cameraController.getParameters();
            if (info == null) {
                Logger2.info(tag,
                        StringDecoder._se_v1("").intern());
                return false;
            }
            int maxRatio = info.getMaxZoom();
            int defRatio = info.getZoom();
            List<Integer> zoomRatios = info.getZoomRatios();
            // For example, a current ratio of 100 with zoomPercent 2.5 gives 2.5 (250). If the
            // largest ratio is 200, the cap lowers it to 2.0.
            float index = 1.0f * zoomRatios.get(defRatio) / 100.0F * zoomPercent;
            if ((int) (index * 100.0F) > zoomRatios.get(maxRatio)) {
                index = 1.0f * zoomRatios.get(maxRatio) / 100.0F;
            }
            if (info.isZoomSupported()) {
                int zoomStep = findZoomIndex(index);
                boolean rst = false;
                // Zoom rises only to a higher index. Negative codes from findZoomIndex are never
                // above the current index, so they keep the present zoom.
                if (zoomStep > defRatio) {
                    cameraController.setZoom(zoomStep);
                    rst = true;
                } else {
                    cameraController.setZoom(defRatio);
                }

                // A fixed centred 300x300 area in the -1000..1000 space is set whether or not the
                // zoom changed.
                FocusState.WeightedArea focusAreaItem = new FocusState.WeightedArea(
                        new Rect(-150, -150, 150, 150),
                        1000);

                cameraController.setMeteringAreas(Collections.singletonList(focusAreaItem));
                return rst;
            } else {
                Logger2.info(tag,
                        StringDecoder._se_v1("").intern());
                return false;
            }
        } catch (RuntimeException e) {
            Logger2.error(tag,
                    StringDecoder._se_v1("").intern());
            return false;
        } catch (Exception e) {
            Logger2.error(tag,
                    StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Runs on the handler's own looper, which is why the quit branch can stop Looper.myLooper().
     */
    @Override
    public void handleMessage(Message message) {
        if (message == null || !running) {
            return;
        }
        if (message.what == R.id.scankit_decode) {
            // the first frames are skipped and reported as failed
            if (retryCount <= 1) {
                retryCount += 1;
                resultHandler.sendEmptyMessage(R.id.scankit_decode_failed);
                return;
            } else {
                Object object = message.obj;
                // A decode request whose payload is not a byte array gets no reply.
                if (object instanceof byte[]) {
                    decodeFrame((byte[]) object, isPortrait());
                }
            }

        } else if (message.what == R.id.scankit_quit) {
            running = false;
            if (adjustTask != null) {
                // The flag ends the background loop at its next check, and cancel(true) interrupts
                // a pending sleep.
                adjustTask.cancelled = true;
                adjustTask.cancel(true);
            }
            Looper.myLooper().quit();
        } else {
            String log = StringDecoder
                    ._se_v1("")
                    .intern() + message.what;
            Logger2.info(StringDecoder
                    ._se_v1("")
                    .intern(), log);
        }
    }

    /**
     * Holds the handler weakly, so the task does not keep it reachable; the loop does nothing once
     * the handler is collected. Its fields are written from the handler thread and read by the
     * background loop.
     */
    private static class AdjustTask extends AsyncTask<Object, Object, Object> {

        private WeakReference<DecodeHandler> handlerRef;

        /**
         * Built by setFocusAreas and used by the periodic background loop.
         */
        private List<FocusState.WeightedArea> focusAreas;

        /**
         * Built by setMeteringAreas and used by applyZoom.
         */
        private List<FocusState.WeightedArea> meteringAreas;

        /**
         * When true, the loop pauses 400 ms before checking for samples.
         */
        private boolean firstRun = true;

        private boolean cancelled = false;

        /**
         * exposureSum and sampleCount together give the mean exposure that the loop applies.
         */
        private int exposureSum = 0;

        private int sampleCount = 0;

        private int zoomStep = 0;

        public AdjustTask(DecodeHandler handler) {
            super();
            handlerRef = new WeakReference<>(handler);
        }

        private void resetCounters() {
            exposureSum = 0;
            sampleCount = 0;
        }

        public void accumulate(int value) {
            exposureSum += value;
            sampleCount += 1;
        }

        // maps preview rectangles to the camera area space of -1000..1000
        public void setMeteringAreas(
                List<Rect> rectList, int previewWidth, int previewHeight, boolean isPortrait) {
            // A null list is logged and the previous areas are kept.
            if (rectList == null) {
                Logger2.debug(StringDecoder
                                ._se_v1("").intern(), StringDecoder
                                ._se_v1("").intern());
                return;
            }
            // No rectangles gives one centred 200x200 area with full weight.
            if (rectList.size() == 0) {
                meteringAreas = new ArrayList<>(Collections.singletonList(
                        new FocusState.WeightedArea(
                                new Rect(-100, -100, 100, 100),
                                1000)));
            } else {
                meteringAreas = new ArrayList<>();
                FocusState.WeightedArea areaItem;
                Rect rectItem;
                int leftItem;
                int topItem;
                int widthItem;
                int heightItem;
                for (Rect item : rectList) {
                    rectItem = item;
                    // For example, with a 1920x1080 preview, a rectangle centred at (960,540) that
                    // is 192x108 maps to centre (0,0) with half-sizes 100x100. That gives the area
                    // (-50,-50,100,100), and three rectangles would each get weight 333.
                    leftItem = rectItem.centerX() * 2000 / previewWidth - 1000;
                    topItem = rectItem.centerY() * 2000 / previewHeight - 1000;
                    widthItem = rectItem.width() * 2000 / previewWidth / 2;
                    heightItem = rectItem.height() * 2000 / previewHeight / 2;
                    areaItem = new FocusState.WeightedArea(new Rect(leftItem - widthItem / 2,
                            topItem - heightItem / 2,
                            leftItem + widthItem,
                            topItem + heightItem),
                            1000 / rectList.size());
                    meteringAreas.add(areaItem);
                }
                // The caller's rectangle list is emptied after conversion.
                rectList.clear();
            }
        }

        /**
         * Applies the step immediately on the calling thread with the current metering areas,
         * instead of waiting for the background loop.
         */
        public void applyZoom(int zoom) {
            String tag =
                    StringDecoder
                            ._se_v1("")
                            .intern();
            zoomStep = zoom;
            DecodeHandler deferenceMap = handlerRef.get();
            if (deferenceMap != null) {
                try {
                    deferenceMap.applyZoomAndFocus(zoomStep, meteringAreas);
                    Logger2.info(tag, StringDecoder._se_v1("").intern() + zoomStep);
                } catch (RuntimeException runtimeEx) {
                    Logger2.error(tag, StringDecoder
                            ._se_v1("").intern()
                            + runtimeEx.getMessage());
                } catch (Exception e) {
                    Logger2.error(tag,
                            StringDecoder._se_v1("").intern());
                }
            }
        }

        // maps preview rectangles to the camera area space of -1000..1000, swapping axes in portrait
        public void setFocusAreas(
                List<Rect> rectList, int previewWidth, int previewHeight, boolean isPortrait) {
            Rect targetRect;
            int left;
            int top;
            int width;
            int height;
            FocusState.WeightedArea targetArea;
            // A null list is logged and the previous focus areas are kept.
            if (rectList == null) {
                Logger2.debug("",
                        "");
                return;
            }
            if (rectList.size() == 0) {
                focusAreas = new ArrayList<>(Collections.singletonList(
                        new FocusState.WeightedArea(
                                new Rect(-100, -100, 100, 100),
                                1000)));
            } else {
                focusAreas = new ArrayList<>();
                // In portrait the axes swap: the rectangle's y centre, shifted by half the
                // difference between the preview's sides, is scaled by width, and its x centre is
                // scaled by height. For example, at 1920x1080 the shift is 420, and centre
                // (540,540) maps to (777,-438).
                if (isPortrait) {
                    int constant = previewHeight > previewWidth
                            ? previewHeight - previewWidth
                            : previewWidth - previewHeight;
                    constant >>= 1;
                    for (Rect item : rectList) {
                        targetRect = item;
                        left = (targetRect.centerY() + constant) * 2000 / previewWidth
                                - 1000;
                        top = targetRect.centerX() * 2000 / previewHeight
                                - 1000;
                        width = targetRect.height() * 2000 / previewWidth
                                / 2;
                        height = targetRect.width() * 2000 / previewHeight
                                / 2;
                        targetArea = new FocusState.WeightedArea(new Rect(left - width / 2,
                                top - height / 2,
                                left + width,
                                top + height),
                                1000 / rectList.size());
                        focusAreas.add(targetArea);
                    }
                } else {
                    for (Rect rectItem : rectList) {
                        left = rectItem.centerX() * 2000 / previewWidth
                                - 1000;
                        top = rectItem.centerY() * 2000 / previewHeight
                                - 1000;
                        width = rectItem.width() * 2000 / previewWidth
                                / 2;
                        height = rectItem.height() * 2000 / previewHeight
                                / 2;
                        targetArea = new FocusState.WeightedArea(new Rect(left - width / 2,
                                top - height / 2,
                                left + width,
                                top + height),
                                1000 / rectList.size());
                        focusAreas.add(targetArea);
                    }
                    // The caller's rectangle list is emptied after conversion.
                    rectList.clear();
                }
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            String tag =
                    StringDecoder
                            ._se_v1("")
                            .intern();
            String msgTag =
                    StringDecoder
                            ._se_v1("")
                            .intern();
            Log.i(msgTag,
                    StringDecoder._se_v1("").intern());

            while (!cancelled) {
                if (firstRun) {
                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException e) {
                        Logger2.info(msgTag,
                                StringDecoder._se_v1("").intern());
                    }
                    firstRun = false;
                    continue;
                }

                DecodeHandler deferenceMap = handlerRef.get();
                // With no samples, the loop returns to pausing without touching the camera.
                int count = sampleCount;
                if (count == 0) {
                    firstRun = true;
                    continue;
                }
                if (deferenceMap == null) {
                    continue;
                }
                try {
                    // Integer mean; for example, a sum of 7 over 3 samples gives 2. It is applied
                    // on this background thread with the latest focus areas, and then the counters
                    // reset.
                    int meanExposure = exposureSum / count;
                    deferenceMap.applyZoomAndFocus(meanExposure, focusAreas);
                    Logger2.info(tag, StringDecoder._se_v1("").intern()
                            + exposureSum / sampleCount);
                    resetCounters();
                    firstRun = true;
                } catch (RuntimeException runtimeEx) {
                    Logger2.error(tag, StringDecoder._se_v1("").intern()
                            + runtimeEx.getMessage());
                } catch (Exception e) {
                    Logger2.error(tag,
                            StringDecoder._se_v1("").intern());
                }
            }
            return null;
        }
    }
}
