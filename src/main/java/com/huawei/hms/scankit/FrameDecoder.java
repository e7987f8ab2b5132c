package com.huawei.hms.scankit;

import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.huawei.hms.scankit.aiscan.common.BarcodeException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.decode.BarcodeCandidate;
import com.huawei.hms.scankit.decode.DecodeState;
import com.huawei.hms.scankit.decode.FinderDecoder;
import com.huawei.hms.scankit.decode.FinderDetector;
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
        return readRows(image(candidate), formats);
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
        return readRows(new LuminanceImage(turned, height, width), formats);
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
            return new FinderDecoder().decode(binarizer(image(candidate)), hints(formats));
        } catch (BarcodeException e) {
            return null;
        }
    }

    public DecodeResult decodePdf417(List<BarcodeFormat> formats, BarcodeCandidate candidate) {
        return readWith(new PDF417Reader(), image(candidate), BarcodeFormat.PDF_417);
    }

    /** A DataMatrix symbol, or an Aztec one when the formats are Aztec's. */
    public DecodeResult decodeMatrix(List<BarcodeFormat> formats, BarcodeCandidate candidate) {
        if (formats.contains(BarcodeFormat.AZTEC)) {
            return readWith(new AztecReader(), image(candidate), BarcodeFormat.AZTEC);
        }
        return readWith(new DataMatrixReader(), image(candidate), BarcodeFormat.DATA_MATRIX);
    }

    private static DecodeResult readWith(Reader reader, LuminanceImage image, BarcodeFormat format) {
        try {
            return ZxingBridge.fromZxing(reader.decode(new BinaryBitmap(new HybridBinarizer(ZxingBridge.toZxing(image)))), format);
        } catch (ReaderException e) {
            return null;
        }
    }

    /** The QR symbols whose finder patterns are found in the frame (type 5), from their pattern centres. */
    public List<BarcodeCandidate> detect(int pass, Map<DecodeHintType, ?> hints) {
        detected.clear();
        try {
            ResultPoint[] points = new FinderDetector(binarizer(frame).getMatrix()).detect(hints).getPoints();
            float left = Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float right = 0;
            float bottom = 0;
            for (ResultPoint point : points) {
                left = Math.min(left, point.getX());
                top = Math.min(top, point.getY());
                right = Math.max(right, point.getX());
                bottom = Math.max(bottom, point.getY());
            }
            detected.add(new BarcodeCandidate(5, left, top, right - left, bottom - top));
        } catch (BarcodeException e) {
            // no finder patterns
        }
        return new ArrayList<>(detected);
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
