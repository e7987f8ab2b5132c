/*
 * Holds one Camera and, under this object's lock, writes metering areas to it or reads back its
 * metering limits. setMeteringAreas turns each FocusState.WeightedArea's rect and weight into a
 * Camera.Area. getMeteringState packs the maximum area count and the first area's rect into a
 * FocusState.
 */
package com.huawei.hms.scankit.decode;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class MeteringController {

    private Camera camera;

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized void setMeteringAreas(List<FocusState.WeightedArea> list) {
        Camera camera = this.camera;
        // With no camera set, the call does nothing at all.
        if (camera == null) {
            return;
        }
        // getParameters is outside the try, so its exceptions reach the caller. Only a failing
        // setParameters is logged with the exception message and ignored, which leaves the earlier
        // areas in effect.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Area> areas = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            areas.add(new Camera.Area(list.get(i).rect, list.get(i).weight));
        }
        parameters.setMeteringAreas(areas);
        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException e2) {
            String message = new StringBuilder(StringDecoder.decode("").intern()).append(e2.getMessage()).toString();
            Log.w(StringDecoder.decode("").intern(), message);
        }
    }

    public final synchronized FocusState getMeteringState() {
        int maxNumMeteringAreas = 0;
        Rect rect;
        try {
            // Any RuntimeException ends up with a null rect. This includes no camera being set, or
            // getMeteringAreas returning null as Android allows, in which case get(0) fails. A
            // count that was read before the failure is kept. With no camera, the count stays 0.
            maxNumMeteringAreas = this.camera.getParameters().getMaxNumMeteringAreas();
            rect = this.camera.getParameters().getMeteringAreas().get(0).rect;
        } catch (RuntimeException e2) {
            String message = new StringBuilder(StringDecoder.decode("").intern()).append(e2.getMessage()).toString();
            Log.w(StringDecoder.decode("").intern(), message);
            rect = null;
        }
        return new FocusState(maxNumMeteringAreas, rect);
    }
}
