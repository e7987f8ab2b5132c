package com.huawei.hms.scankit.decode;

import com.huawei.hms.scankit.ScanParams;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;

/** The decoder's settings and what the last decode found out. */
public final class DecodeState {
    /** Whether rows may also be read with the local-deviation threshold. */
    public static volatile boolean blackRowEnabled = true;
    /** Whether a row is also read widened and narrowed. */
    public static volatile boolean multiPass = true;
    /** Whether an unreadable QR symbol needs two good finder patterns to be reported. */
    public static volatile boolean strictMode;
    public static volatile int attempts;
    public static volatile int rotation;
    public static final boolean[] flags = new boolean[2];
    /** Divisors a frame's pixel sum is checked against. */
    public static final Deque<Integer> divisors = new ArrayDeque<>();
    /** Whether frames come from the camera, where QR codes are read only where they are found. */
    public static volatile boolean scanMode;
    /** Whether the image is a still one, read whole in every format. */
    public static volatile boolean photoMode;
    /** Whether candidates' kinds are read the other way round. */
    public static volatile boolean remapTypes;
    /** Frames to wait before zooming again. */
    public static volatile int zoomCooldown;
    /** The hints the finder-pattern search is given. */
    public static volatile Map<DecodeHintType, ?> detectOption;

    /** Sets up a decode of an image: a camera frame, read with extra row passes in extended mode. */
    public static void init(ScanParams params) {
        photoMode = false;
        multiPass = params.extendedMode;
    }

    /** Mode 1 reads a still image. */
    public static void setDecodeMode(int mode) {
        photoMode = mode == 1;
    }

    /** Forgets what the last code's decode found out, before the next one. */
    public void reset() {
        attempts = 0;
        rotation = 0;
        Arrays.fill(flags, false);
        divisors.clear();
    }
}
