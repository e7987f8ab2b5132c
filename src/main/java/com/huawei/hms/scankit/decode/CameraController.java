package com.huawei.hms.scankit.decode;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * The scan camera: opens the back camera, configures it (preview size, flash, focus mode, zoom), drives its
 * exposure and metering, and hands each preview frame to a listener.
 */
public final class CameraController {
    /** Hears the preview's frames (NV21). */
    public interface PreviewListener {
        void onPreviewData(byte[] data);
    }

    private final CameraConfig config;
    private final CameraConfigurator configurator = new CameraConfigurator();
    private final CameraExposureController exposure = new CameraExposureController();
    private final MeteringController metering = new MeteringController();
    private final FocusController focus = new FocusController();
    private final CameraSession session;
    private Camera camera;
    private PreviewListener listener;
    private boolean previewing;

    public CameraController(CameraConfig config, CameraSession session) {
        this.config = config;
        this.session = session;
    }

    /** Opens and configures the camera, its preview to go to {@code texture}. */
    public synchronized void open(SurfaceTexture texture) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            camera.setDisplayOrientation(config.getOrientation());
            configurator.configure(camera, config);
            exposure.setCamera(camera);
            metering.setCamera(camera);
        }
        camera.setPreviewTexture(texture);
    }

    /** Who gets each preview frame (NV21). */
    public void setPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    /** Starts the preview, each frame to the listener, and focusing. */
    public synchronized void startPreview() {
        camera.setPreviewCallback(new PreviewFrameCallback(session, listener));
        camera.startPreview();
        camera.autoFocus(focus);
        previewing = true;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    public synchronized Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    /** The preview frames' size, as the camera gives them. */
    public synchronized Point getPreviewSize() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    public synchronized void setZoom(int zoom) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
            camera.setParameters(parameters);
        }
    }

    public synchronized int getZoom() {
        return camera.getParameters().getZoom();
    }

    public ZoomRange getExposureRange() {
        return exposure.getExposureRange();
    }

    public void setExposureCompensation(int value) {
        exposure.setExposureCompensation(value);
    }

    public void setMeteringAreas(List<FocusState.WeightedArea> areas) {
        metering.setMeteringAreas(areas);
    }

    public FocusState getMeteringState() {
        return metering.getMeteringState();
    }

    /** Stops the preview and releases the camera. */
    public synchronized void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }
}
