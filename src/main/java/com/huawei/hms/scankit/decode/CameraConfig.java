/*
 * Holds the camera settings the scan camera is opened with. They are collected in a Builder, whose
 * defaults cover any setter not called, and then copied into a CameraConfig whose fields cannot be
 * reassigned.
 */
package com.huawei.hms.scankit.decode;

import android.graphics.Point;

/** How the scan camera runs: the screen size to match, preview-only or picture mode, flash, recording hint, turn. */
public final class CameraConfig {
    private final Point screenResolution;
    private final int cameraMode;
    private final String flashMode;
    private final boolean recordingHint;
    private final int orientation;
    private final boolean portrait;

    /**
     * The values are copied out of the builder, so changing the builder after build leaves this
     * config as it was. The Point itself is still the same object the builder held.
     */
    private CameraConfig(Builder builder) {
        screenResolution = builder.screenResolution;
        cameraMode = builder.cameraMode;
        flashMode = builder.flashMode;
        recordingHint = builder.recordingHint;
        orientation = builder.orientation;
        portrait = builder.portrait;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    /** 0 also chooses a picture size; 1 previews only. */
    public int getCameraMode() {
        return cameraMode;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public boolean isRecordingHint() {
        return recordingHint;
    }

    public int getOrientation() {
        return orientation;
    }

    public static final class Builder {
        /**
         * When no setter is called, the config gets these values: a 1920 by 1080 screen, mode 1,
         * flash "off", no recording hint, orientation 0 and not portrait.
         */
        private Point screenResolution = new Point(1920, 1080);
        private int cameraMode = 1;
        private String flashMode = "off";
        private boolean recordingHint;
        private int orientation;
        private boolean portrait;

        public Builder setScreenResolution(Point resolution) {
            screenResolution = resolution;
            return this;
        }

        public Builder setCameraMode(int mode) {
            cameraMode = mode;
            return this;
        }

        public Builder setFlashMode(String mode) {
            flashMode = mode;
            return this;
        }

        public Builder setRecordingHint(boolean hint) {
            recordingHint = hint;
            return this;
        }

        /**
         * The value is given to the camera as its display orientation in degrees.
         */
        public Builder setOrientation(int degrees) {
            orientation = degrees;
            return this;
        }

        public Builder setPortrait(boolean portrait) {
            this.portrait = portrait;
            return this;
        }

        public CameraConfig build() {
            return new CameraConfig(this);
        }
    }
}
