/*
 * Builds a barcode bitmap from text. a() checks the size and content, then picks a margin, colours
 * and error-correction level from the scan type and options. It maps the scan type to a
 * BarcodeFormat plus a hint table and calls encode(), which hands the work to one per-format
 * writer and returns its BitMatrix. a() then paints that matrix into ARGB pixels: for QR with a
 * logo it paints over the centre, otherwise it draws the bare matrix and may rescale it. Results
 * and failures are passed to g.a with a numeric code and the bundle built on entry.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.decode.BarcodeWriter;
import com.huawei.hms.scankit.decode.BitMatrix;
import com.huawei.hms.scankit.decode.Code39Writer;
import com.huawei.hms.scankit.decode.Code93Writer;
import com.huawei.hms.scankit.decode.Ean13Writer;
import com.huawei.hms.scankit.decode.EncodeHint;
import com.huawei.hms.scankit.decode.Logger2;
import com.huawei.hms.scankit.decode.MatrixWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.Map;

/**
 * Serves both as the high-level entry point a() and as a BarcodeWriter whose encode() only selects
 * and delegates to a per-format writer; it has no fields, so one instance can be reused across
 * calls.
 */
public final class pd implements BarcodeWriter {

    /**
     * Returns the rendered bitmap, or null when the chosen writer yields no matrix; all argument
     * checks run before any encoding, and the result can differ from imageWidth x imageHeight when
     * the matrix is not rescaled.
     */
    public Bitmap a(String contens, int imageType, int imageWidth, int imageHeight, HmsBuildBitmapOption options) throws WriterException {
        boolean mayBeScaled = false;
        // The bundle is built once from the raw arguments, so every later g.a call in this method
        // receives the same one.
        Bundle bundle = com.huawei.hms.hmsscankit.g.a(contens, imageType, imageWidth, imageHeight, options);
        // Both dimensions must lie in 1..5120; zero or negative sizes are rejected here rather
        // than inside a writer.
        if (imageWidth <= 0 || imageHeight <= 0 || imageWidth > 5120 || imageHeight > 5120) {
            com.huawei.hms.hmsscankit.g.a(-1010, null, bundle);
            throw new WriterException(StringDecoder._se_v1("").intern());
        } else if (TextUtils.isEmpty(contens)) {
            com.huawei.hms.hmsscankit.g.a(-1011, null, bundle);
            throw new WriterException(StringDecoder._se_v1("").intern());
        } else if (contens.length() > 2953) {
            com.huawei.hms.hmsscankit.g.a(-1012, null, bundle);
            throw new WriterException(StringDecoder._se_v1("").intern());
        } else {
            // Default colours and margin; the options replace them only when an option differs
            // from its default sentinel, which is 1 for margin and -1 for the colours.
            int codeColor = -16777216;
            int backgroundColor = -197381;
            int margin = 1;
            String ecLevel = ErrorCorrectionLevel.L.toString();
            // Type-specific margin: PDF417 scales it with width, so imageWidth 600 gives 600/30 =
            // 20; the listed one-dimensional types use 6; every other type keeps 1.
            if (imageType == HmsScanBase.QRCODE_SCAN_TYPE) {
                margin = 1;
            } else if (imageType == HmsScanBase.PDF417_SCAN_TYPE) {
                margin = imageWidth / 30;
            } else if (imageType == HmsScanBase.EAN13_SCAN_TYPE || imageType == HmsScanBase.EAN8_SCAN_TYPE || imageType == HmsScanBase.CODE39_SCAN_TYPE || imageType == HmsScanBase.CODE93_SCAN_TYPE || imageType == HmsScanBase.CODE128_SCAN_TYPE || imageType == HmsScanBase.CODABAR_SCAN_TYPE || imageType == HmsScanBase.ITF14_SCAN_TYPE || imageType == HmsScanBase.UPCCODE_A_SCAN_TYPE || imageType == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                margin = 6;
            }
            if (options != null) {
                // Because 1 counts as unset, an explicit margin of 1 cannot override the PDF417 or
                // one-dimensional defaults.
                if (options.margin != 1) {
                    margin = options.margin;
                }
                if (options.bimapColor != -1) {
                    codeColor = options.bimapColor;
                }
                if (options.bitmapBackgroundColor != -1) {
                    backgroundColor = options.bitmapBackgroundColor;
                }
                // A null QRErrorCorrection falls back to level L; otherwise its value string is
                // used.
                if (options.QRErrorCorrection == null) {
                    ecLevel = ErrorCorrectionLevel.L.toString();
                } else {
                    ecLevel = options.QRErrorCorrection.value;
                }
            }
            // Starts with the same format the QR branch assigns, so any imageType not matched
            // below is encoded with it and gets ecLevel through the final else.
            BarcodeFormat formatForScanType = BarcodeFormat.k;
            // Character set and margin go into the hints for every format; EC_LEVEL is added per
            // branch, as the integer 2 for PDF417 and as a level string for QR and unmatched
            // types.
            Hashtable hints = new Hashtable<>();
            hints.put(EncodeHint.CHARACTER_SET, StringDecoder._se_v1("").intern());
            hints.put(EncodeHint.MARGIN, Integer.valueOf(margin));
            if (imageType == HmsScanBase.AZTEC_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.a;
            } else if (imageType == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.f;
            } else if (imageType == HmsScanBase.PDF417_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.j;
                // mayBeScaled marks the types whose rendered matrix may later be rescaled to the
                // requested size; the QR, Aztec and Data Matrix branches never set it.
                mayBeScaled = true;
                hints.put(EncodeHint.EC_LEVEL, Integer.valueOf(2));
            } else if (imageType == HmsScanBase.QRCODE_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.k;
                hints.put(EncodeHint.EC_LEVEL, ecLevel);
            } else if (imageType == HmsScanBase.CODABAR_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.b;
                mayBeScaled = true;
            } else if (imageType == HmsScanBase.CODE39_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.c;
                mayBeScaled = true;
            } else if (imageType == HmsScanBase.CODE93_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.d;
                mayBeScaled = true;
            } else if (imageType == HmsScanBase.CODE128_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.e;
                mayBeScaled = true;
            } else if (imageType == HmsScanBase.EAN8_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.g;
                mayBeScaled = true;
            } else if (imageType == HmsScanBase.EAN13_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.h;
                mayBeScaled = true;
            } else if (imageType == HmsScanBase.ITF14_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.i;
                mayBeScaled = true;
            } else if (imageType == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.l;
                mayBeScaled = true;
            } else if (imageType == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                formatForScanType = BarcodeFormat.m;
                mayBeScaled = true;
            } else {
                hints.put(EncodeHint.EC_LEVEL, ecLevel);
            }
            // A logo is accepted only with the QR format; any other format given a logo goes to
            // the else branch and throws before encoding.
            if (options == null || options.logoBitmap == null || formatForScanType == BarcodeFormat.k) {
                // Copy used for the exception messages built in the catch blocks.
                BarcodeFormat barcodeFormat = formatForScanType;
                Bitmap bitmap = null;
                try {
                    // True exactly when a logo is drawn over a QR code; the EC level is then
                    // forced to H, replacing any caller choice, and the LOGO hint is passed to the
                    // writer.
                    if (!(formatForScanType != BarcodeFormat.k || options == null || options.logoBitmap == null)) {
                        hints.put(EncodeHint.EC_LEVEL, ErrorCorrectionLevel.H.toString());
                        hints.put(EncodeHint.LOGO, Boolean.valueOf(true));
                    }
                    BitMatrix matrix = encode(contens, formatForScanType, imageWidth, imageHeight, hints);
                    // A null matrix returns null at once, without the g.a call made at the end of
                    // the method.
                    if (matrix == null) {
                        return null;
                    }
                    int[] pixels;
                    int x;
                    if (!(formatForScanType != BarcodeFormat.k || options == null || options.logoBitmap == null)) {
                        // Paint the scaled logo over the centre of the code
                        int halfLogoGroundWidth = (matrix.getWidth() - (margin * 2)) / 8;
                        int halfImageWidth = matrix.getWidth() / 2;
                        int halfImageHeight = matrix.getHeight() / 2;
                        Matrix m = new Matrix();
                        // Each axis is scaled separately to exactly that square, so a non-square
                        // logo is stretched rather than cropped.
                        float sx = (((float) halfLogoGroundWidth) * 2.0f) / ((float) options.logoBitmap.getWidth());
                        float sy = (((float) halfLogoGroundWidth) * 2.0f) / ((float) options.logoBitmap.getHeight());
                        m.setScale(sx, sy);
                        Bitmap logoBitmap = Bitmap.createBitmap(options.logoBitmap, 0, 0, options.logoBitmap.getWidth(), options.logoBitmap.getHeight(), m, false);
                        pixels = new int[(imageWidth * imageHeight)];
                        int y = 0;
                        // Pixels are stored row by row with stride imageWidth; the loop walks the
                        // requested size and reads the matrix at the same coordinates.
                        while (y < imageHeight) {
                            x = 0;
                            while (x < imageWidth) {
                                // The strict comparisons keep the square's edge rows and columns
                                // in code colours; in the example above x runs 152..248 inside,
                                // and x = 152 reads logo column 152+49-200 = 1.
                                if (x <= halfImageWidth - halfLogoGroundWidth || x >= halfImageWidth + halfLogoGroundWidth || y <= halfImageHeight - halfLogoGroundWidth || y >= halfImageHeight + halfLogoGroundWidth) {
                                    if (matrix.get(x, y)) {
                                        pixels[(imageWidth * y) + x] = codeColor;
                                    } else {
                                        pixels[(imageWidth * y) + x] = backgroundColor;
                                    }
                                } else {
                                    pixels[(imageWidth * y) + x] = logoBitmap.getPixel((x + halfLogoGroundWidth) - halfImageWidth, (y + halfLogoGroundWidth) - halfImageHeight);
                                }
                                x++;
                            }
                            y++;
                        }
                        bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                        bitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                    } else {
                        // Without a logo the bitmap takes the matrix's own size, not the requested
                        // one.
                        int matrixWidth = matrix.getWidth();
                        int matrixHeight = matrix.getHeight();
                        pixels = new int[(matrixWidth * matrixHeight)];
                        for (int j = 0; j < matrixHeight; j++) {
                            for (x = 0; x < matrixWidth; x++) {
                                if (matrix.get(x, j)) {
                                    pixels[(matrixWidth * j) + x] = codeColor;
                                } else {
                                    pixels[(matrixWidth * j) + x] = backgroundColor;
                                }
                            }
                        }
                        bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
                        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
                        // Ratios of matrix size to requested size; rescaling happens only when
                        // neither ratio is exactly 1 and the type set mayBeScaled, otherwise a
                        // debug line is logged and the matrix-sized bitmap is kept.
                        float proportionW = ((float) matrixWidth) / ((float) imageWidth);
                        float proportionH = ((float) matrixHeight) / ((float) imageHeight);
                        if (!(proportionW == 1.0f || proportionH == 1.0f || !mayBeScaled)) {
                            // The larger ratio sets the scale so the other side keeps the matrix
                            // aspect: a 300x100 matrix for a 600x400 request gives ratios 0.5 and
                            // 0.25, so b.a receives 600 and 100/0.5 = 200.
                            if (proportionW > proportionH) {
                                bitmap = com.huawei.hms.scankit.util.b.a(bitmap, imageWidth, (int) (((float) matrixHeight) / proportionW));
                            } else {
                                bitmap = com.huawei.hms.scankit.util.b.a(bitmap, (int) (((float) matrixWidth) / proportionH), imageHeight);
                            }
                        } else {
                            String str = StringDecoder._se_v1("").intern();
                            String str2 = StringDecoder._se_v1("").intern();
                            Logger2.debug(str, str2);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    com.huawei.hms.hmsscankit.g.a(-1014, bitmap, bundle);
                    throw new WriterException(e.getMessage());
                } catch (IllegalArgumentException e2) {
                    com.huawei.hms.hmsscankit.g.a(-1016, bitmap, bundle);
                    throw new WriterException(e2.getMessage(), barcodeFormat.toString());
                } catch (Exception e3) {
                    com.huawei.hms.hmsscankit.g.a(-1013, bitmap, bundle);
                    throw new WriterException(e3.getMessage(), barcodeFormat.toString());
                }
                // A non-null bitmap is passed to g.a with code 0; a null one goes with -1015 and
                // is still returned.
                if (bitmap != null) {
                    com.huawei.hms.hmsscankit.g.a(0, bitmap, bundle);
                    return bitmap;
                }
                com.huawei.hms.hmsscankit.g.a(-1015, bitmap, bundle);
                return bitmap;
            } else {
                throw new WriterException(StringDecoder._se_v1("").intern());
            }
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHint, ?> hints) throws WriterException {
        BarcodeWriter writer;
        switch (format) {
            case k:
                writer = new he();
                break;
            case c:
                writer = new Code39Writer();
                break;
            case d:
                writer = new Code93Writer();
                break;
            case e:
                writer = new Pd();
                break;
            case g:
                writer = new Td();
                break;
            case h:
                writer = new Ean13Writer();
                break;
            case i:
                writer = new Ud();
                break;
            case j:
                writer = new Zd();
                break;
            case b:
                writer = new Od();
                break;
            case f:
                writer = new MatrixWriter();
                break;
            case a:
                writer = new rd();
                break;
            case m:
                writer = new Yd();
                break;
            case l:
                writer = new Wd();
                break;
            // Any format without a case throws IllegalArgumentException with the format appended;
            // inside a() that lands in the IllegalArgumentException catch.
            default:
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        return writer.encode(contents, format, width, height, hints);
    }
}
