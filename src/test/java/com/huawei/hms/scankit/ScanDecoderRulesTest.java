/*
 * Checks ScanDecoder on synthetic greyscale frames: codes drawn by ZXing writers are pasted into
 * white byte arrays by grey, described by params, and passed to decodeBytes, decodeBuffer or
 * decodeBytesQuick. The cases are a wide picture with its code near the far end, a frame under the
 * minimum size, a direct buffer, two codes of different kinds in one frame, a barcode turned a
 * quarter, and a DataMatrix read in scan mode. Point checks require results in the full frame's
 * coordinates, not those of a strip or turned copy.
 */
package com.huawei.hms.scankit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How ScanDecoder finds and reads each code, reads long pictures in strips, and refuses tiny ones. */
@RunWith(RobolectricTestRunner.class)
public class ScanDecoderRulesTest {
    /**
     * Builds a width-by-height frame of one byte per pixel, all 255, and writes 0 for each set
     * module at (left + x, top + y); the code must fit inside the frame. A 300-pixel QR at (2000,
     * 150) in a 2400×600 frame covers columns 2000–2299 and rows 150–449.
     */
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

    /**
     * Only size and extendedMode are set; every other ScanParams field keeps its default.
     */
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
        // The frame is four times as wide as it is high and the QR sits in its right-most sixth,
        // so the single result shows the strips reach the far end.
        DecodeResult[] results = ScanDecoder.decodeBytes(grey(2400, 600, qr, 2000, 150), params(2400, 600, true));
        assertEquals(1, results.length);
        assertEquals("far end", results[0].getText());

        // A 20×20 frame gives an empty array, not null or an exception.
        assertEquals("under 30 pixels a side", 0, ScanDecoder.decodeBytes(new byte[20 * 20], params(20, 20, false)).length);

        // A camera plane comes as a direct buffer, without an array behind it.
        ByteBuffer plane = ByteBuffer.allocateDirect(600 * 600);
        // allocateDirect gives a buffer without a backing array; flip sets the limit to 360000 and
        // the position to 0 so decoding starts at the first pixel.
        plane.put(grey(600, 600, new QRCodeWriter().encode("plane", BarcodeFormat.QR_CODE, 300, 300), 150, 150)).flip();
        assertEquals("plane", ScanDecoder.decodeBuffer(plane, params(600, 600, true))[0].getText());
    }

    @Test
    public void eachCodeIsReadOfItsKindWhereItStands() throws Exception {
        // The QR covers x 400–599 and y 200–399 of a 700×1000 frame.
        byte[] picture = grey(700, 1000, new QRCodeWriter().encode("the QR", BarcodeFormat.QR_CODE, 200, 200), 400, 200);
        BitMatrix ean = new EAN13Writer().encode("4006381333931", BarcodeFormat.EAN_13, 400, 120);
        byte[] withEan = grey(700, 1000, ean, 100, 780);
        // ANDing keeps black wherever either frame has it, since 0 & anything is 0 and (byte) 255
        // & (byte) 255 stays 255, so both codes land in one frame.
        for (int i = 0; i < picture.length; i++) {
            picture[i] &= withEan[i];
        }
        DecodeResult[] results = ScanDecoder.decodeBytes(picture, params(700, 1000, false));
        assertEquals(2, results.length);
        for (DecodeResult result : results) {
            if ("the QR".equals(result.getText())) {
                for (ResultPoint point : result.getPoints()) {
                    // The bounds are the QR's drawn square, so only points mapped back to the
                    // whole frame pass.
                    assertTrue("in the frame's coordinates", point.getX() > 400 && point.getX() < 600 && point.getY() > 200 && point.getY() < 400);
                }
            } else {
                assertEquals("4006381333931", result.getText());
            }
        }

        // A standing EAN-13, its bars along the rows, is read turned a quarter; its points come back to the frame.
        BitMatrix wide = new EAN13Writer().encode("4006381333931", BarcodeFormat.EAN_13, 600, 120);
        // Transposing swaps x and y: the matrix becomes 120 wide and 600 high, and placed at (300,
        // 200) it spans x 300–419 and y 200–799, the bounds checked below.
        BitMatrix standing = new BitMatrix(wide.getHeight(), wide.getWidth());
        for (int y = 0; y < wide.getHeight(); y++) {
            for (int x = 0; x < wide.getWidth(); x++) {
                if (wide.get(x, y)) {
                    standing.set(y, x);
                }
            }
        }
        DecodeResult[] turned = ScanDecoder.decodeBytes(grey(700, 1000, standing, 300, 200), params(700, 1000, false));
        assertEquals("4006381333931", turned[0].getText());
        for (ResultPoint point : turned[0].getPoints()) {
            assertTrue("in the frame's coordinates", point.getX() >= 300 && point.getX() < 420 && point.getY() >= 200 && point.getY() < 800);
        }

        // A live frame (scan mode) reads a DataMatrix once it is found as one.
        ScanDecoder.setScanMode(true);
        BitMatrix matrix = new DataMatrixWriter().encode("matrix", BarcodeFormat.DATA_MATRIX, 160, 160);
        // The 160-pixel DataMatrix at (240, 160) is centred in the 640×480 frame: 240 + 80 = 320
        // and 160 + 80 = 240.
        DecodeResult[] live = ScanDecoder.decodeBytesQuick(grey(640, 480, matrix, 240, 160), params(640, 480, false));
        assertEquals("matrix", live[0].getText());
    }
}
