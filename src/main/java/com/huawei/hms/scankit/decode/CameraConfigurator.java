/*
 * Picks a camera preview size, and in camera mode 0 a picture size, whose aspect ratio best
 * matches the screen resolution held in a CameraConfig. It then writes those sizes, plus flash,
 * focus, zoom and recording-hint settings, into a freshly read Camera.Parameters and applies them
 * all in one setParameters call. configure is the entry point: chooseSize and findBestSize compute
 * the sizes, and applyFocusMode picks a focus mode. The chosen sizes and the settings are kept in
 * fields, so each configure call overwrites those of the previous one.
 */
package com.huawei.hms.scankit.decode;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

public final class CameraConfigurator {

    /**
     * Package-visible result of the last configure call; it is (0,0) when the device listed no
     * sizes or none passed the size floor in findBestSize.
     */
    Point previewSize;
    private CameraConfig settings;
    /**
     * Assigned only when the camera mode is 0, so otherwise it keeps an earlier call's value, or
     * null.
     */
    private Point pictureSize;

    /**
     * pictureFlag picks the supported picture sizes instead of the preview sizes; a null or empty
     * list is logged and gives (0,0) rather than an exception.
     */
    private static Point chooseSize(Camera.Parameters parameters, Point screen, boolean pictureFlag) {
        List<Camera.Size> sizeList;

        if (!pictureFlag) {
            sizeList = parameters.getSupportedPreviewSizes();
        } else {
            sizeList = parameters.getSupportedPictureSizes();
        }
        if (sizeList == null || sizeList.isEmpty()) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new Point(0, 0);
        }

        return findBestSize(sizeList, screen);

    }

    /**
     * Returns an exact screen-size match at once; otherwise returns the closest aspect ratio among
     * sizes of at least 153,600 pixels. Example: for a 1920x1080 screen (ratio 1.778), 320x240 is
     * skipped as too small, 640x480 differs by 0.444 and 1280x720 by 0, so 1280x720 is returned.
     */
    private static Point findBestSize(List<Camera.Size> supportedSizeList, Point screenPoint) {
        double screenRatio = (double) screenPoint.x / screenPoint.y;
        double minDifference = Double.MAX_VALUE;
        double currentRatio;
        double difference;
        int width;
        int height;
        int bestWidth = 0;
        int bestHeight = 0;

        for (Camera.Size supportedSize : supportedSizeList) {
            width = supportedSize.width;
            height = supportedSize.height;
            // The exact match is checked before the pixel floor, so it wins even when it is
            // smaller than the floor.
            if (width == screenPoint.x && height == screenPoint.y) {
                return new Point(width, height);
            }
            if (width * height < 240.0D * 640.0D) {
                continue;
            }
            currentRatio = (double) width / (double) height;
            difference = currentRatio - screenRatio;
            // Strict less-than keeps the earliest listed size when two sizes tie on ratio
            // difference.
            if (Math.abs(difference) < minDifference) {
                bestWidth = width;
                bestHeight = height;
                minDifference = Math.abs(difference);
            }

        }
        // Still (0,0) when every size fell below the floor, or when no difference was finite, as
        // when a zero screen height makes screenRatio infinite or NaN.
        return new Point(bestWidth, bestHeight);
    }

    /**
     * Tries three preferred focus modes in array order and sets the first one the device supports;
     * if none is supported, or the list is null, the focus mode is left unchanged.
     */
    private static void applyFocusMode(Camera.Parameters parameters) {
        String[] modes = new String[] {
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
        };
        List<String> modeList = parameters.getSupportedFocusModes();
        String tag = StringDecoder._se_v1("").intern();
        if (modeList == null) {
            Log.w(tag, StringDecoder._se_v1("").intern());
        } else {
            String currentMode = null;
            int i = 0;
            while (true) {
                if (i >= (modes).length) {
                    // none of the preferred modes is supported
                    currentMode = null;
                    break;
                }
                currentMode = modes[i];
                if (modeList.contains(currentMode)) {
                    break;
                }
                i++;
            }
            if (currentMode != null) {
                Log.i(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(currentMode)));
                parameters.setFocusMode(currentMode);
            }
        }
    }

    /**
     * Throws IllegalArgumentException on a null camera or null settings before anything is read or
     * stored.
     */
    final void configure(Camera camera, CameraConfig settings) {
        if (camera == null || settings == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        Camera.Parameters parameters = camera.getParameters();
        this.settings = settings;

        // Get the previewSize point.
        previewSize = chooseSize(parameters, settings.getScreenResolution(), false);
        String previewSizeInfo = StringDecoder._se_v1("").intern() + this.previewSize.toString();
        String tag = StringDecoder._se_v1("").intern();
        Log.d(tag, previewSizeInfo);

        // Get the pictureSize point.
        if (settings.getCameraMode() == 0) {
            this.pictureSize = chooseSize(parameters, settings.getScreenResolution(), true);
            String pictureSizeInfo = StringDecoder._se_v1("").intern() + this.pictureSize.toString();
            Log.d(tag, pictureSizeInfo);
        }

        Point previewSize = this.previewSize;
        Point pictureSize = this.pictureSize;
        if (this.settings == null) {
            return;
        }

        // A second Parameters copy is the one edited and applied; the first copy was only read for
        // its supported size lists.
        Camera.Parameters parameters1 = camera.getParameters();
        // A (0,0) preview size from chooseSize is passed on unchanged.
        parameters1.setPreviewSize(previewSize.x, previewSize.y);
        if (this.settings.getCameraMode() == 0) {
            // This uses the same mode test that guarded the assignment of pictureSize above, so
            // the two checks must stay in step or pictureSize may be null here.
            parameters1.setPictureSize(pictureSize.x, pictureSize.y);
        }
        if (this.settings != null) {
            String mode = this.settings.getFlashMode();
            String flashMode = StringDecoder._se_v1("").intern();
            // The configured flash mode is kept only if it equals one of two accepted strings; any
            // other value falls back to the first of them.
            if (mode.equals(flashMode) || mode.equals(StringDecoder._se_v1("").intern())) {
                flashMode = mode;
            }
            parameters1.setFlashMode(flashMode);
        }
        applyFocusMode(parameters1);
        if (parameters1.isZoomSupported()) {
            // Sets zoom index 1, not 0, whenever the device supports zoom.
            parameters1.setZoom(1);
        } else {
            Log.w(tag, StringDecoder._se_v1("").intern());
        }
        // The recording hint is only ever turned on here, never set to false.
        if (this.settings.isRecordingHint()) {
            parameters1.setRecordingHint(true);
        }
        // No setting reaches the camera until this single call applies all the edits together.
        camera.setParameters(parameters1);
    }
}
