package com.huawei.hms.scankit.aiscan.common;

/** A rectangle of a grey plane (a camera frame's luminance), mirrored left to right when asked. */
public final class PlanarFrame extends LuminanceImage {
    public PlanarFrame(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean mirror) {
        super(mirror ? mirrored(data, dataWidth, dataHeight) : data, dataWidth, mirror ? dataWidth - left - width : left, top, width, height);
    }

    private static byte[] mirrored(byte[] data, int dataWidth, int dataHeight) {
        byte[] out = new byte[dataWidth * dataHeight];
        for (int y = 0; y < dataHeight; y++) {
            for (int x = 0; x < dataWidth; x++) {
                out[y * dataWidth + x] = data[y * dataWidth + dataWidth - 1 - x];
            }
        }
        return out;
    }
}
