package com.huawei.hms.scankit.decode;

import android.os.Bundle;

import com.huawei.hms.feature.dynamic.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * A camera scan session's frame statistics: how many frames were decoded and how long the session took
 * to its first code, reported (with the app and device facts) when the first code is read, if the user allows.
 */
public final class ResultDispatcher extends FormatDefaults {
    private String mode;
    private int frames;
    private boolean reported;

    public ResultDispatcher(Bundle bundle, String sessionKey) {
        super(bundle, DynamicModuleInitializer.getContext().getApplicationContext());
        infoMap.put("sessionTime", new TimestampFormat(this, "yyyyMMddHHmmss.SSS").format(System.currentTimeMillis()));
        infoMap.put("sessionKey", sessionKey);
    }

    /** Starts the session in a scan mode. */
    public void start(String mode) {
        this.mode = mode;
        this.loadedAt = System.currentTimeMillis();
        this.frames = 0;
        this.reported = false;
    }

    /** A frame's decode begins. */
    public FrameRecord beginFrame(boolean fromPicture, int pixels) {
        return new FrameRecord(fromPicture, pixels);
    }

    /** A frame's decode ended with {@code scans} (null when none). */
    public void endFrame(HmsScan[] scans, FrameRecord record) {
        frames++;
        if (reported || scans == null || scans.length == 0 || scans[0] == null || record == null
                || !isSettingEnabled()) {
            return;
        }
        reported = true;
        ScanInfoMap fields = new ScanInfoMap(this);
        fields.put("mode", mode);
        fields.put("frames", String.valueOf(frames));
        fields.put("pixels", String.valueOf(record.pixels));
        fields.put("picture", String.valueOf(record.fromPicture));
        fields.put("decodeTime", String.valueOf(System.currentTimeMillis() - record.startedAt));
        fields.put("firstResultTime", String.valueOf(System.currentTimeMillis() - loadedAt));
        fields.put("scanType", getMetaKey(scans[0].scanType));
        ReportManager.getInstance().report("scanSession", fields);
    }

    /** One frame's decode: when it began and how large the frame was. */
    public static final class FrameRecord {
        final boolean fromPicture;
        final int pixels;
        final long startedAt = System.currentTimeMillis();

        FrameRecord(boolean fromPicture, int pixels) {
            this.fromPicture = fromPicture;
            this.pixels = pixels;
        }
    }
}
