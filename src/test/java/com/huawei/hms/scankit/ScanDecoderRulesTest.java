package com.huawei.hms.scankit;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How ScanDecoder reads long pictures in strips, and refuses tiny ones. */
@RunWith(RobolectricTestRunner.class)
public class ScanDecoderRulesTest {
    private static byte[] grey(int width, int height, BitMatrix code, int left, int top) {
        byte[] pixels = new byte[width * height];
        Arrays.fill(pixels, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    pixels[(top + y) * width + left + x] = 0;
                }
            }
        }
        return pixels;
    }

    private static ScanParams params(int width, int height, boolean extended) {
        ScanParams params = new ScanParams();
        params.width = width;
        params.height = height;
        params.extendedMode = extended;
        return params;
    }

    @Test
    public void aLongPictureIsReadInStripsAndATinyOneNotAtAll() throws Exception {
        BitMatrix qr = new QRCodeWriter().encode("far end", BarcodeFormat.QR_CODE, 300, 300);
        DecodeResult[] results = ScanDecoder.decodeBytes(grey(2400, 600, qr, 2000, 150), params(2400, 600, true));
        assertEquals(1, results.length);
        assertEquals("far end", results[0].getText());

        assertEquals("under 30 pixels a side", 0, ScanDecoder.decodeBytes(new byte[20 * 20], params(20, 20, false)).length);
    }
}
