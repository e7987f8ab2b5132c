/*
 * Holds one Camera and reads or changes its exposure compensation, with every method locked on
 * this object so that setCamera, the range query and the setter never run at the same time.
 * setExposureCompensation reads the current parameters, changes only the compensation and writes
 * them all back.
 */
package com.huawei.hms.scankit.decode;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class CameraExposureController {

    private Camera camera;

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * setCamera must have been called first, because unlike the setter this method has no null
     * check. It fetches the parameters four separate times, passing max, min, current and step in
     * that order.
     */
    public final synchronized ZoomRange getExposureRange() {
        return new ZoomRange(this.camera.getParameters().getMaxExposureCompensation(), this.camera.getParameters().getMinExposureCompensation(), this.camera.getParameters().getExposureCompensation(), this.camera.getParameters().getExposureCompensationStep());
    }

    public final synchronized void setExposureCompensation(int value) {
        Camera camera = this.camera;
        if (camera == null) {
            return;
        }
        // A RuntimeException from reading or writing the parameters is logged as a warning and
        // swallowed, so the earlier exposure stays in effect.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setExposureCompensation(value);
            this.camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }
}
