package com.huawei.hms.scankit.aiscan.common;

/** A decoded 2-D symbol's text and bytes, with what the points still need (a mirror correction). */
public class DecoderResult {
    private final String text;
    private final byte[] rawBytes;
    private final Object extra;

    public DecoderResult(String text, byte[] rawBytes, Object extra) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.extra = extra;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public Object getExtra() {
        return extra;
    }
}
