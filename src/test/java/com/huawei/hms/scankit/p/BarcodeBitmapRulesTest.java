/*
 * Exercises the barcode drawing call pd().a in two ways. The first test uses a helper that reports
 * whether a WriterException was thrown, and expects one for the sizes, texts and formats it feeds.
 * The second test draws eight formats at 300 by 150 with red bars on blue and a margin of 3, then
 * samples the middle row of each bitmap. Each call builds a new pd, so no state carries from one
 * case to the next.
 */
package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** pd's checks, the formats it draws, and the options it applies. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeBitmapRulesTest {
    /**
     * Returns true only when the call throws WriterException. Any other exception propagates and
     * fails the test, and a normal return means the input was accepted. No options are passed.
     */
    private static boolean refused(String contents, int type, int width, int height) {
        try {
            new pd().a(contents, type, width, height, null);
            return false;
        } catch (WriterException expected) {
            return true;
        }
    }

    @Test
    public void sizesTextsAndFormatsThatCannotBeDrawnAreRefused() {
        assertTrue("too wide", refused("1234", HmsScanBase.CODE128_SCAN_TYPE, 5121, 100));
        assertTrue("no height", refused("1234", HmsScanBase.CODE128_SCAN_TYPE, 100, 0));
        assertTrue("empty", refused("", HmsScanBase.CODE128_SCAN_TYPE, 100, 100));
        // new char[2954] is filled with '\0', so the replace yields a text of 2954 '1' characters,
        // a length the test expects Code 128 to refuse.
        assertTrue("too long", refused(new String(new char[2954]).replace('\0', '1'), HmsScanBase.CODE128_SCAN_TYPE, 100, 100));
        // The writers' alphabets (Code 39, Code 93) and the text's character set (QR, PDF417, Aztec) are hidden.
        for (int type : new int[] {HmsScanBase.CODE39_SCAN_TYPE, HmsScanBase.CODE93_SCAN_TYPE, HmsScanBase.QRCODE_SCAN_TYPE,
                HmsScanBase.PDF417_SCAN_TYPE, HmsScanBase.AZTEC_SCAN_TYPE}) {
            // The same eight-digit text is given to each of the five formats, and each is expected
            // to be refused at 200 by 200.
            assertTrue("type " + type, refused("12345670", type, 200, 200));
        }
    }

    @Test
    public void theOtherFormatsAreDrawnInTheColoursAsked() throws Exception {
        HmsBuildBitmapOption options = new HmsBuildBitmapOption();
        options.bimapColor = Color.RED;
        options.bitmapBackgroundColor = Color.BLUE;
        options.margin = 3;
        int[] types = {HmsScanBase.EAN13_SCAN_TYPE, HmsScanBase.EAN8_SCAN_TYPE, HmsScanBase.UPCCODE_A_SCAN_TYPE,
            HmsScanBase.UPCCODE_E_SCAN_TYPE, HmsScanBase.ITF14_SCAN_TYPE, HmsScanBase.CODE128_SCAN_TYPE,
            HmsScanBase.CODABAR_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE};
        // Texts pair with types by index, so both arrays must keep the same length and order; for
        // example, index 0 draws the 12-digit text as EAN-13.
        String[] texts = {"590123412345", "0123456", "01234567890", "0123456", "01234565", "SECURITY", "A1234B", "SECURITY"};
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            Bitmap bitmap = new pd().a(texts[i], type, 300, 150, options);
            // Column 0 of the middle row is expected to lie in the margin of 3 and so to carry the
            // background colour, blue.
            assertEquals("the margin is background", Color.BLUE, bitmap.getPixel(0, bitmap.getHeight() / 2));
            boolean codeColour = false;
            // Scans the middle row from left to right and stops at the first red pixel, because
            // codeColour is part of the loop condition.
            for (int x = 0; x < bitmap.getWidth() && !codeColour; x++) {
                codeColour = bitmap.getPixel(x, bitmap.getHeight() / 2) == Color.RED;
            }
            assertTrue("type " + type + " has bars", codeColour);
        }
    }
}
