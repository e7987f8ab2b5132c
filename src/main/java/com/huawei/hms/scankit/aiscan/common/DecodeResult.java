package com.huawei.hms.scankit.aiscan.common;

import java.util.HashMap;
import java.util.Map;

/** A decoded barcode: its text, raw bytes, points, format, extra facts (an add-on's text), and the zoom it was read at. */
public class DecodeResult {
    private final String text;
    private final byte[] rawBytes;
    private ResultPoint[] points;
    private final BarcodeFormat format;
    private final Map<String, Object> metadata = new HashMap<>();
    private float zoom = 1.0f;

    public DecodeResult(String text, byte[] rawBytes, ResultPoint[] points, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.points = points;
        this.format = format;
    }

    /** A result that carries only the zoom a frame was taken at. */
    public DecodeResult(float zoom) {
        this(null, null, null, null);
        this.zoom = zoom;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return text;
    }

    public String getOriginalValue() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getResultPoints() {
        return points;
    }

    public ResultPoint[] getPoints() {
        return points;
    }

    public void setPoints(ResultPoint[] points) {
        this.points = points;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public Map<String, Object> getResultMetadata() {
        return metadata;
    }

    public void putAllMetadata(Map<String, Object> extra) {
        if (extra != null) {
            metadata.putAll(extra);
        }
    }

    public float getZoomValue() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
