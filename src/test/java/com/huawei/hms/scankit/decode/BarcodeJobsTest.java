/*
 * Round-trips barcodes through the scan kit's own readers and writers: image turns the package's
 * BitMatrix into a ScanBinarizer, formats limits a reader to one format, and ZxingBridge converts
 * matrices in both directions so ZXing can draw the Code 128 and QR codes and read back the
 * DataMatrix the kit drew. Further tests cover FinderDecoder on a QR, converting a DecodeResult
 * into an HmsScan, BitArray.isRange, the DataMatrix minimum-size hint, and Code39Writer refusing
 * input. BitMatrix without a package name is the kit's own class; ZXing's is always written out in
 * full.
 */
package com.huawei.hms.scankit.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Barcodes drawn by the writers (or, for formats without one here, by ZXing), read back by the readers. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeJobsTest {
    /** The matrix as a grey image with a white border: black modules 0, white 255. */
    private static ScanBinarizer image(BitMatrix matrix, int border) {
        // The frame grows by the border on every side, so a 400×80 matrix with border 10 becomes
        // 420×100, giving the white margin around the code.
        int width = matrix.getWidth() + 2 * border;
        int height = matrix.getHeight() + 2 * border;
        byte[] pixels = new byte[width * height];
        java.util.Arrays.fill(pixels, (byte) 255);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    pixels[(y + border) * width + x + border] = 0;
                }
            }
        }
        // The pixels are wrapped as LuminanceImage, then ScanSource, then ScanBinarizer, the form
        // the readers take.
        return new ScanBinarizer(new ScanSource(new LuminanceImage(pixels, width, height)));
    }

    /**
     * The single POSSIBLE_FORMATS entry makes the reader try only the given format.
     */
    private static Map<DecodeHintType, Object> formats(BarcodeFormat format) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        return hints;
    }

    @Test
    public void oneDimensionalCodesAreReadFromTheirRows() throws Exception {
        // Twelve digits go in and thirteen come back: 5+0+2+4+2+4 = 17 plus 3×(9+1+3+1+3+5) = 66
        // makes 83, so the check digit is 7.
        BitMatrix ean = new Ean13Writer().encode("590123412345", BarcodeFormat.EAN_13, 400, 80, null);
        // The same one-format hint map goes to both the constructor and decode.
        DecodeResult read = new MultiFormatReader(formats(BarcodeFormat.EAN_13)).decode(image(ean, 10), formats(BarcodeFormat.EAN_13));
        assertEquals("5901234123457", read.getText());
        assertSame(BarcodeFormat.EAN_13, read.getFormat());

        com.google.zxing.common.BitMatrix code128 = new com.google.zxing.oned.Code128Writer()
                .encode("SECURITY-128", com.google.zxing.BarcodeFormat.CODE_128, 400, 80);
        // fromZxing turns ZXing's matrix into the kit's BitMatrix so the kit's reader can take it.
        DecodeResult read128 = new MultiFormatReader(formats(BarcodeFormat.CODE_128))
                .decode(image(ZxingBridge.fromZxing(code128), 10), formats(BarcodeFormat.CODE_128));
        assertEquals("SECURITY-128", read128.getText());

        // More than a tenth of a range set, the word's top bit among them, is not a clear range.
        BitArray row = new BitArray(32);
        // Bits 28–31 are set, 4 of the 32, an eighth, so a check for a clear range over 0–32 must
        // be false.
        row.setRange(28, 32);
        assertFalse(row.isRange(0, 32, false, false));
    }

    @Test
    public void aQrCodeIsFoundAndDecoded() throws Exception {
        com.google.zxing.common.BitMatrix qr = new QRCodeWriter().encode("https://example.org/scan",
                com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        // No hints are given; the decoder locates the code itself in the 240×240 frame, 200 pixels
        // plus a 20-pixel border on each side.
        DecodeResult read = new FinderDecoder().decode(image(ZxingBridge.fromZxing(qr), 20), null);
        assertEquals("https://example.org/scan", read.getText());
        assertSame(BarcodeFormat.QR_CODE, read.getFormat());
        // A QR code has three finder patterns, so at least three points are expected.
        assertTrue(read.getPoints().length >= 3);
    }

    @Test
    public void resultsBecomeScansButTheHiddenPrefixesMakeEveryTextAnEvent() {
        // Only the text and format are given; the two middle arguments are null.
        HmsScan scan = ScanResultDecoder.toHmsScan(new DecodeResult("5901234123457", null, null, BarcodeFormat.EAN_13));
        assertNotNull(scan);
        assertEquals(HmsScan.EAN13_SCAN_TYPE, scan.scanType);
        // Even plain EAN-13 digits come out in the event form, and the content object matches it.
        assertEquals("the event's hidden prefix matches any text", HmsScan.EVENT_INFO_FORM, scan.scanTypeForm);
        assertTrue(scan.details.getContent() instanceof HmsScan.EventInfo);
    }

    @Test
    public void writersDrawDataMatrixAndEan13AndRefuseTheHiddenAlphabets() throws Exception {
        BitMatrix matrix = new MatrixWriter().encode("SECURITY 2026 DATAMATRIX", BarcodeFormat.DATA_MATRIX, 240, 240, null);
        // toZxing converts the kit's matrix so ZXing's DataMatrixReader can read it through an RGB
        // source.
        com.google.zxing.common.BitMatrix drawn = ZxingBridge.toZxing(matrix);
        String read = new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels(drawn))))).getText();
        assertEquals("SECURITY 2026 DATAMATRIX", read);
        Map<EncodeHint, Object> atLeast = new EnumMap<>(EncodeHint.class);
        // Width and height 0 with a MIN_SIZE of 18 by 8 ask for the smallest symbol at least that
        // big, the rectangular 18×8 one.
        atLeast.put(EncodeHint.MIN_SIZE, new Dimension(18, 8));
        BitMatrix wide = new MatrixWriter().encode("AB", BarcodeFormat.DATA_MATRIX, 0, 0, atLeast);
        assertEquals("the smallest symbol at least 18 wide and 8 high", "18x8", wide.getWidth() + "x" + wide.getHeight());
        try {
            // The test passes only if encoding "A1" throws IllegalArgumentException.
            new Code39Writer().encode("A1", BarcodeFormat.CODE_39, 200, 50, null);
            fail("the Code 39 alphabet is hidden");
        } catch (IllegalArgumentException expected) {
            assertNotNull(expected);
        }
    }

    /**
     * Each module becomes an opaque ARGB pixel, black if set and white if not, in the row-major
     * order RGBLuminanceSource reads.
     */
    private static int[] pixels(com.google.zxing.common.BitMatrix matrix) {
        int[] argb = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                argb[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return argb;
    }
}
