package com.huawei.hms.scankit;

import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.qrcode.detector.MultiDetector;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.detector.Detector;
import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.decode.BarcodeCandidate;
import com.huawei.hms.scankit.decode.DecodeState;
import com.huawei.hms.scankit.decode.FinderDecoder;
import com.huawei.hms.scankit.decode.MultiFormatReader;
import com.huawei.hms.scankit.decode.ScanBinarizer;
import com.huawei.hms.scankit.decode.ScanSource;
import com.huawei.hms.scankit.decode.ZxingBridge;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one grey frame, whole or a found code's region of it, with the decode package's readers (1-D rows,
 * QR) and ZXing's (PDF417, DataMatrix, Aztec); finds QR symbols by their finder patterns, and tells when one
 * is too small to read without zooming.
 */
public final class FrameDecoder {
    final DecodeState state = new DecodeState();
    private final LuminanceImage frame;
    private final List<BarcodeCandidate> detected = new ArrayList<>();
    private LuminanceImage region;
    private int regionLeft;
    private int regionTop;

    public FrameDecoder(LuminanceImage frame) {
        this.frame = frame;
        this.region = frame;
    }

    /** Crops the frame to the candidate, with a border for its quiet zone. */
    void prepare(BarcodeCandidate candidate) {
        int border = (int) (Math.max(candidate.getWidth(), candidate.getHeight()) / 2);
        int left = Math.max(0, (int) candidate.getX() - border);
        int top = Math.max(0, (int) candidate.getY() - border);
        int right = Math.min(frame.getWidth(), (int) (candidate.getX() + candidate.getWidth()) + border);
        int bottom = Math.min(frame.getHeight(), (int) (candidate.getY() + candidate.getHeight()) + border);
        region = frame.crop(left, top, right - left, bottom - top);
        regionLeft = left;
        regionTop = top;
    }

    /** A candidate's result with its points moved from the cut-out to the frame. */
    private DecodeResult placed(DecodeResult result, BarcodeCandidate candidate) {
        if (result != null && candidate != null && result.getPoints() != null) {
            ResultPoint[] points = result.getPoints();
            for (int i = 0; i < points.length; i++) {
                if (points[i] != null) {
                    points[i] = new ResultPoint(points[i].getX() + regionLeft, points[i].getY() + regionTop);
                }
            }
        }
        return result;
    }

    private LuminanceImage image(BarcodeCandidate candidate) {
        return candidate == null ? frame : region;
    }

    private static ScanBinarizer binarizer(LuminanceImage image) {
        return new ScanBinarizer(new ScanSource(image));
    }

    private static Map<DecodeHintType, Object> hints(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        return hints;
    }

    public DecodeResult decodeOneD(List<BarcodeFormat> formats, BarcodeCandidate candidate) {
        return placed(readRows(image(candidate), formats), candidate);
    }

    public DecodeResult decodeOneDWhole(List<BarcodeFormat> formats, BarcodeCandidate candidate) {
        return readRows(frame, formats);
    }

    /** The whole frame, then turned a quarter for codes whose bars lie along the rows. */
    public DecodeResult decodeOneDFallback(List<BarcodeFormat> formats, BarcodeCandidate candidate) {
        DecodeResult whole = readRows(frame, formats);
        if (whole != null) {
            return whole;
        }
        byte[] pixels = frame.getMatrix();
        int width = frame.getWidth();
        int height = frame.getHeight();
        byte[] turned = new byte[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                turned[x * height + height - 1 - y] = pixels[y * width + x];
            }
        }
        DecodeResult turnedResult = readRows(new LuminanceImage(turned, height, width), formats);
        if (turnedResult != null && turnedResult.getPoints() != null) {
            ResultPoint[] points = turnedResult.getPoints();
            for (int i = 0; i < points.length; i++) {
                if (points[i] != null) {
                    points[i] = new ResultPoint(points[i].getY(), height - 1 - points[i].getX());
                }
            }
        }
        return turnedResult;
    }

    private static DecodeResult readRows(LuminanceImage image, List<BarcodeFormat> formats) {
        try {
            return new MultiFormatReader(hints(formats)).decode(binarizer(image), hints(formats));
        } catch (BarcodeException e) {
            return null;
        }
    }

    public DecodeResult decodeQr(List<BarcodeFormat> formats, BarcodeCandidate candidate) {
        try {
            return placed(new FinderDecoder().decode(binarizer(image(candidate)), hints(formats)), candidate);
        } catch (BarcodeException e) {
            return null;
        }
    }

    public DecodeResult decodePdf417(List<BarcodeFormat> formats, BarcodeCandidate candidate) {
        return placed(readWith(new PDF417Reader(), image(candidate), BarcodeFormat.PDF_417), candidate);
    }

    /** A DataMatrix symbol, or an Aztec one when the formats are Aztec's. */
    public DecodeResult decodeMatrix(List<BarcodeFormat> formats, BarcodeCandidate candidate) {
        if (formats.contains(BarcodeFormat.AZTEC)) {
            return placed(readWith(new AztecReader(), image(candidate), BarcodeFormat.AZTEC), candidate);
        }
        return placed(readWith(new DataMatrixReader(), image(candidate), BarcodeFormat.DATA_MATRIX), candidate);
    }

    private static DecodeResult readWith(Reader reader, LuminanceImage image, BarcodeFormat format) {
        try {
            return ZxingBridge.fromZxing(reader.decode(new BinaryBitmap(new HybridBinarizer(ZxingBridge.toZxing(image)))), format);
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * The codes found in the frame, one candidate each, of their kind: QR symbols by their finder patterns (type 5),
     * PDF417 by their start and stop patterns (4), 1-D codes where ZXing's row readers find one (1), then a DataMatrix
     * (3) and an Aztec symbol (2) by ZXing's detectors. A code found within one found before (and its quiet zone, as
     * {@link #prepare} cuts it out) is the same code.
     */
    public List<BarcodeCandidate> detect(int pass, Map<DecodeHintType, ?> hints) {
        detected.clear();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                frame.getMatrix(), frame.getWidth(), frame.getHeight(), 0, 0, frame.getWidth(), frame.getHeight(), false)));
        try {
            for (DetectorResult qr : new MultiDetector(bitmap.getBlackMatrix()).detectMulti(null)) {
                found(5, qr.getPoints());
            }
        } catch (NotFoundException e) {
            // no finder patterns
        }
        try {
            for (com.google.zxing.ResultPoint[] pdf417 : Detector.detect(bitmap, null, true).getPoints()) {
                found(4, pdf417);
            }
        } catch (NotFoundException e) {
            // no start and stop patterns
        }
        Map<com.google.zxing.DecodeHintType, Object> tryHarder = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        tryHarder.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            for (Result oneD : new GenericMultipleBarcodeReader(new MultiFormatOneDReader(tryHarder)).decodeMultiple(bitmap, tryHarder)) {
                found(1, oneD.getResultPoints());
            }
        } catch (NotFoundException e) {
            // no 1-D code
        }
        try {
            found(3, new com.google.zxing.datamatrix.detector.Detector(bitmap.getBlackMatrix()).detect().getPoints());
        } catch (NotFoundException e) {
            // no DataMatrix
        }
        try {
            found(2, new com.google.zxing.aztec.detector.Detector(bitmap.getBlackMatrix()).detect(false).getPoints());
        } catch (NotFoundException e) {
            // no bull's eye
        }
        return new ArrayList<>(detected);
    }

    private void found(int type, com.google.zxing.ResultPoint[] points) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = 0;
        float bottom = 0;
        for (com.google.zxing.ResultPoint point : points) {
            if (point != null) {
                left = Math.min(left, point.getX());
                top = Math.min(top, point.getY());
                right = Math.max(right, point.getX());
                bottom = Math.max(bottom, point.getY());
            }
        }
        float centreX = (left + right) / 2;
        float centreY = (top + bottom) / 2;
        for (BarcodeCandidate before : detected) {
            float border = Math.max(before.getWidth(), before.getHeight()) / 2;
            if (centreX >= before.getX() - border && centreX <= before.getX() + before.getWidth() + border
                    && centreY >= before.getY() - border && centreY <= before.getY() + before.getHeight() + border) {
                return;
            }
        }
        detected.add(new BarcodeCandidate(type, left, top, right - left, bottom - top));
    }

    /** Whether a code found is under a fifth of the frame's shorter side. */
    public boolean needsZoom() {
        return needsZoom(detected);
    }

    public boolean needsZoom(List<BarcodeCandidate> candidates) {
        int shortSide = Math.min(frame.getWidth(), frame.getHeight());
        for (BarcodeCandidate candidate : candidates) {
            if (Math.max(candidate.getWidth(), candidate.getHeight()) * 5 < shortSide) {
                return true;
            }
        }
        return false;
    }

    /** The zoom that makes the code found a third of the frame's shorter side; 0 when none is found. */
    public float getZoomRatio() {
        if (detected.isEmpty()) {
            return 0;
        }
        BarcodeCandidate candidate = detected.get(0);
        return Math.min(frame.getWidth(), frame.getHeight()) / (3 * Math.max(1, Math.max(candidate.getWidth(), candidate.getHeight())));
    }

    public float getWidthRatio() {
        return detected.isEmpty() ? 1 : frame.getWidth() / (3 * Math.max(1, detected.get(0).getWidth()));
    }

    public float getHeightRatio() {
        return detected.isEmpty() ? 1 : frame.getHeight() / (3 * Math.max(1, detected.get(0).getHeight()));
    }

    /** Codes found but not read: their regions to focus on, and the exposure steps that bring them to mid grey. */
    public static DecodeResult candidateResult(List<BarcodeCandidate> candidates, FrameDecoder decoder) {
        return candidates.isEmpty() ? null : decoder.unread(candidates, 0);
    }

    /** The codes this frame found and could not read, as a result of status -2; null when none. */
    public static DecodeResult pendingResult(FrameDecoder decoder) {
        return decoder.detected.isEmpty() ? null : decoder.unread(decoder.detected, -2);
    }

    private DecodeResult unread(List<BarcodeCandidate> candidates, int status) {
        List<Rect> rects = new ArrayList<>();
        for (BarcodeCandidate candidate : candidates) {
            rects.add(new Rect((int) candidate.getX(), (int) candidate.getY(),
                    (int) (candidate.getX() + candidate.getWidth()), (int) (candidate.getY() + candidate.getHeight())));
        }
        Rect first = rects.get(0);
        long sum = 0;
        int count = 0;
        byte[] pixels = frame.getMatrix();
        for (int y = Math.max(0, first.top); y < Math.min(frame.getHeight(), first.bottom); y++) {
            for (int x = Math.max(0, first.left); x < Math.min(frame.getWidth(), first.right); x++) {
                sum += pixels[y * frame.getWidth() + x] & 0xFF;
                count++;
            }
        }
        DecodeResult result = new DecodeResult(null, null, null, null);
        result.setStatus(status);
        result.setRegions(rects, count == 0 ? 0 : (int) ((128 - sum / count) / 32));
        return result;
    }
}
