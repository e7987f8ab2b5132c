package com.huawei.hms.scankit.aiscan.common;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A decoded barcode: its text, raw bytes, points, format, extra facts (an add-on's text), and the zoom it was
 * read at; or, with no text, codes found but not read: the zoom they need, or their regions and the exposure
 * steps to take, and whether the same has been seen frame after frame.
 */
public class DecodeResult {
    private final String text;
    private final byte[] rawBytes;
    private ResultPoint[] points;
    private final BarcodeFormat format;
    private final Map<String, Object> metadata = new HashMap<>();
    private float zoom = 1.0f;
    private boolean zoomed;
    private int status;
    private boolean repeated;
    private List<Rect> rects;
    private int exposure;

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

    /** Whether the result only asks for a zoom. */
    public void setZoom(boolean zoomed) {
        this.zoomed = zoomed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRepeated() {
        return repeated;
    }

    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }

    public List<Rect> getRects() {
        return rects;
    }

    public int getExposure() {
        return exposure;
    }

    public void setRegions(List<Rect> rects, int exposure) {
        this.rects = rects;
        this.exposure = exposure;
    }
}
