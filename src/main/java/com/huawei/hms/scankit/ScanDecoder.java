/*
 * Decodes barcodes from grayscale bytes, Android bitmaps or byte buffers, through a thorough path
 * that can return several results and a quick path that returns one result or a zoom or status
 * hint. Bitmap and buffer entry points turn their input into a byte array and pass it to
 * decodeInternal, which builds a planar frame, rotating it if asked. For large, very elongated
 * images in extended mode, decodeInternal cuts the frame into strips and collects detected
 * candidates from each; otherwise it decodes the whole frame. Candidate lists, edge positions, the
 * strip flag and the retry and repeat counters are static, so every call shares them and
 * decodeInternal resets them before it starts.
 */
package com.huawei.hms.scankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.hms.feature.dynamic.DynamicModuleInitializer;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeResult;
import com.huawei.hms.scankit.aiscan.common.EdgePosition;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.aiscan.common.PlanarFrame;
import com.huawei.hms.scankit.aiscan.common.ResultUtil;
import com.huawei.hms.scankit.aiscan.common.RgbFrame;
import com.huawei.hms.scankit.decode.BarcodeCandidate;
import com.huawei.hms.scankit.decode.DecodeState;
import com.huawei.hms.scankit.decode.FormatGroups;
import com.huawei.hms.scankit.decode.Logger2;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 二维码、一维码解码器
 */
public class ScanDecoder {
    /**
     * Boundary x positions of horizontal strips whose candidates touch the left or right tenth of
     * the strip; decodeInternal's second pass centres new strips on them.
     */
    private static LinkedList<EdgePosition> xCandidates;
    /**
     * Boundary y positions of vertical strips, filled the same way as the x list for the vertical
     * strip case.
     */
    private static LinkedList<EdgePosition> yCandidates;
    /**
     * Starts true; while it is true, decodeFrameFull tries a whole-frame 1D decode before
     * detection, and the extended 1D retry at the end of that method does not run.
     */
    private static boolean enableQuickScan = true;
    /**
     * Set by decodeInternal when the image is split into strips; decodeFrameFull skips both of its
     * whole-frame 1D attempts while it is set.
     */
    private static boolean stripMode;
    /**
     * Set whenever decodeFirstMatch tries a 1D decode; it allows one extra whole-frame 1D attempt
     * in decodeFrameFull and is cleared after that attempt.
     */
    private static boolean retryPending;
    /**
     * Counts consecutive decodeFrameFull calls whose pending result has status -2; any decoded,
     * zoom or boundary return sets it back to 0.
     */
    private static int sameResultCount;
    /**
     * Candidates gathered from all strips by collectCandidates, with coordinates shifted into the
     * full frame; sorted before each decoding pass and replaced between passes.
     */
    private static LinkedList<BarcodeCandidate> candidates = new LinkedList<>();

    static {
        // The lists are created before the context check, so they exist even when asset loading is
        // skipped.
        xCandidates = new LinkedList<>();
        yCandidates = new LinkedList<>();
        Context applicationContext = DynamicModuleInitializer.getContext();
        String TAG = Hae80890c._se_v1("").intern();
        // Assets are loaded only when a context is available; without one, only an error is
        // logged.
        if (null != applicationContext) {
            Log.i(TAG, Hae80890c._se_v1("").intern());
            AssetCache.loadAuxBytes(DynamicModuleInitializer.getContext(), Hae80890c._se_v1("").intern());
            AssetCache.loadFloatTable(DynamicModuleInitializer.getContext(), Hae80890c._se_v1("").intern());
            AssetCache.loadDataBytes(DynamicModuleInitializer.getContext(), Hae80890c._se_v1("").intern());
            Log.i(TAG, Hae80890c._se_v1("").intern());
        } else {
            Log.e(TAG, Hae80890c._se_v1("").intern());
        }
    }

    /**
     * Decodes the shared candidates list against the whole frame. With oneType it returns the
     * first candidate result that has text. Otherwise it appends every decoded result to the
     * result list and returns null. A null return therefore means "continue with the next pass",
     * not failure.
     */
    private static DecodeResult decodeStrip(LuminanceImage frame, ScanParams params, LinkedList<DecodeResult> result, boolean oneType, boolean xPlus, int ph) {
        FrameDecoder decoder = new FrameDecoder(frame);
        // Splits the requested formats into the five lists that the decode helpers read by index 0
        // to 4.
        List<List<BarcodeFormat>> codeFormat = FormatGroups.group(params.formats);

        if (oneType) {
            DecodeResult one = decodeFirstMatch(candidates, decoder, codeFormat);
            if (null != one && null != one.getText()) {
                return one;
            }
        } else {
            for (DecodeResult r2 : decodeCandidates(candidates, decoder, codeFormat)) {
                result.offer(r2);
            }
        }
        return null;
    }

    /**
     * Whole-frame fallback with no candidate region. It tries 1D, then PDF417, then QR, then
     * DataMatrix, each only while no text has been found and only if that format list is
     * non-empty. It returns the last attempt, which can be non-null and still have null text.
     */
    private static DecodeResult decodeWithFormats(FrameDecoder decoder, List<BarcodeFormat> oneDCodeFormat, List<BarcodeFormat> QRCodeFormat, List<BarcodeFormat> PDF417codeFormat, List<BarcodeFormat> DataMatrixCodeFormat) {
        DecodeResult result = null;

        if (oneDCodeFormat.size() > 0) {
            result = decoder.decodeOneDWhole(oneDCodeFormat, null);
        }
        if ((null == result || null == result.getText()) && PDF417codeFormat.size() > 0) {
            result = decoder.decodePdf417(PDF417codeFormat, null);
        }
        if ((null == result || null == result.getText()) && QRCodeFormat.size() > 0) {
            // Whole-frame QR runs only outside scan mode or in photo mode.
            if (!DecodeState.scanMode || DecodeState.photoMode) {
                result = decoder.decodeQr(QRCodeFormat, null);
            }
        }
        if ((null == result || null == result.getText()) && DataMatrixCodeFormat.size() > 0) {
            result = decoder.decodeMatrix(DataMatrixCodeFormat, null);
        }

        return result;
    }

    /**
     * Returns null when no 1D formats are requested, so the caller's null-or-no-text checks fall
     * through to detection.
     */
    public static DecodeResult decodeFirstFormat(List<BarcodeFormat> oneDCodeFormat, FrameDecoder decoder) {
        if (oneDCodeFormat.size() > 0) {
            return decoder.decodeOneD(oneDCodeFormat, null);
        }
        return null;
    }

    /**
     * For each candidate, picks decoders by the candidate's type and tries them in the order 1D,
     * DataMatrix, PDF417, aztec list, QR. The first text found for that candidate is collected,
     * and the method then moves to the next candidate. Normally type 1 goes to 1D, 3 to
     * DataMatrix, 4 to PDF417, 2 to the aztec list and 5 to QR. With remapTypes, type 1 tries
     * PDF417 and then QR, and type 2 tries 1D, DataMatrix and then the aztec list.
     */
    public static List<DecodeResult> decodeCandidates(List<BarcodeCandidate> candidates, FrameDecoder decoder, List<List<BarcodeFormat>> codeFormat) {
        List<BarcodeFormat> oneDCodeFormat = codeFormat.get(0);
        List<BarcodeFormat> QRCodeFormat = codeFormat.get(1);
        List<BarcodeFormat> PDF417codeFormat = codeFormat.get(2);
        List<BarcodeFormat> DataMatrixCodeFormat = codeFormat.get(3);
        List<BarcodeFormat> aztecCodeFormat = codeFormat.get(4);
        List<DecodeResult> results = new ArrayList<>();

        for (int i_candidate = 0; i_candidate < candidates.size(); i_candidate++) {
            // Clears decoder state left by the previous candidate, so each candidate is decoded on
            // its own.
            decoder.state.reset();
            BarcodeCandidate candidate = candidates.get(i_candidate);

            boolean try1 = (candidate.getType() == 5);
            boolean try2 = (candidate.getType() == 1);
            boolean try3_4 = (candidate.getType() == 3);
            boolean try4 = (candidate.getType() == 2);
            boolean try5 = (candidate.getType() == 4);

            if (DecodeState.remapTypes) {
                try1 = (candidate.getType() == 1);
                try2 = (candidate.getType() == 2);
                try3_4 = (candidate.getType() == 2);
                try4 = (candidate.getType() == 2);
                try5 = (candidate.getType() == 1);
            }

            DecodeResult result = null;
            // prepare must run before any decode call that passes this candidate.
            decoder.prepare(candidate);

            if (oneDCodeFormat.size() > 0) {
                if (try2) {
                    result = decoder.decodeOneD(oneDCodeFormat, candidate);
                }
            }
            if ((null == result || null == result.getText()) && DataMatrixCodeFormat.size() > 0) {
                if (try3_4) {
                    result = decoder.decodeMatrix(DataMatrixCodeFormat, candidate);
                }
            }

            if (null == result || null == result.getText()) {
                if (PDF417codeFormat.size() > 0) {
                    if (try5) {
                        result = decoder.decodePdf417(PDF417codeFormat, candidate);
                    }
                }
            }
            if (null == result || null == result.getText()) {
                if (aztecCodeFormat.size() > 0) {
                    if (try4) {
                        result = decoder.decodeMatrix(aztecCodeFormat, candidate);
                    }
                }
            }
            if (null == result || null == result.getText()) {
                if (QRCodeFormat.size() > 0) {
                    if (try1) {
                        result = decoder.decodeQr(QRCodeFormat, candidate);
                    }
                }
            }
            if (null != result && null != result.getText()) {
                results.add(result);
            }
        }
        // Only when no candidate decoded, including when the list is empty, one whole-frame 1D
        // fallback runs with no candidate.
        if (results.size() == 0 && oneDCodeFormat.size() > 0) {
            DecodeResult one = decoder.decodeOneDFallback(oneDCodeFormat, null);
            if (null != one && null != one.getText()) {
                results.add(one);
            }
        }

        return results;
    }

    /**
     * 重置内部变量
     */
    private static void reset() {
        // Gives each decodeInternal call fresh lists, because collectCandidates only ever appends
        // to them.
        stripMode = false;
        candidates = new LinkedList<>();
        xCandidates = new LinkedList<>();
        yCandidates = new LinkedList<>();
    }

    /**
     * Crops a region of params.width by params.height at (x0, y0) and wraps it as a frame whose
     * origin is 0,0, then runs detection on it. Edge positions are recorded before the offset is
     * applied, because the 10% tests work in strip-local coordinates; the offset then moves
     * candidates into full-frame coordinates before they join the shared list.
     */
    private static void collectCandidates(LuminanceImage frame, int x0, int y0, ScanParams params) {
        // State is re-initialised from the strip parameters before each strip is detected.
        DecodeState.init(params);
        frame = new PlanarFrame(frame.crop(x0, y0, params.width, params.height).getMatrix(), params.width, params.height, 0, 0, params.width, params.height, false);
        FrameDecoder decoder = new FrameDecoder(frame);
        List<BarcodeCandidate> tmpCandidates = decoder.detect(0, DecodeState.detectOption);
        if (!params.skipEdges) {
            collectEdgeCandidates(tmpCandidates, params);
        }

        for (BarcodeCandidate candidate : tmpCandidates) {
            candidate.offset(params.offsetX, params.offsetY);
            candidates.offer(candidate);
        }
    }

    /**
     * 添加潜在的条码对象到队列
     *
     * @param params 扫描参数
     */
    private static void collectEdgeCandidates(List<BarcodeCandidate> tmpCandidates, ScanParams params) {
        // A candidate starting in the left tenth records the strip's left boundary, and one
        // reaching past nine tenths records its right boundary. A candidate that touches both
        // records only the left boundary. Example: strip width 1780 at offsetX 3000; x=100 is
        // below 178, so 3000 is recorded; x=1700 with width 200 ends at 1900, above 1602, so 4780
        // is recorded. The y tests work the same way.
        for (BarcodeCandidate candidate : tmpCandidates) {
            if (candidate.getX() < params.width * 0.1f) {
                xCandidates.offer(new EdgePosition(candidate, params.offsetX));
            } else if (candidate.getX() + candidate.getWidth() > params.width * 0.9f) {
                xCandidates.offer(new EdgePosition(candidate, params.offsetX + params.width));
            }

            if (candidate.getY() < params.height * 0.1f) {
                yCandidates.offer(new EdgePosition(candidate, params.offsetY));
            } else if (candidate.getY() + candidate.getHeight() > params.height * 0.9f) {
                yCandidates.offer(new EdgePosition(candidate, params.offsetY + params.height));
            }
        }
    }

    /**
     * Shared flag read by decodeWithFormats, decodeFrame and decodeFrameFull; when set,
     * whole-frame QR and fallback decoding are skipped unless photo mode is on.
     */
    public static void setScanMode(boolean mode) {
        DecodeState.scanMode = mode;
    }

    /**
     * 解码电子流
     *
     * @param bm     要解码的图片
     * @param params 扫描参数
     * @return DecodeResult[] 解析后的结果数组
     */
    public static DecodeResult[] decodeBitmap(Bitmap bm, ScanParams params) {
        // Overwrites params.width and params.height with the bitmap size, then reads the pixels
        // row by row into an array of width times height ints and converts them to gray bytes. If
        // any step throws, the error is logged, data stays null, and it is still handed to
        // decodeBytes.
        byte[] data = null;
        String TAG = Hae80890c._se_v1("").intern();
        try {
            params.width = bm.getWidth();
            params.height = bm.getHeight();
            int[] pixels = new int[params.width * params.height];
            bm.getPixels(pixels, 0, params.width, 0, 0, params.width, params.height);
            RgbFrame source = new RgbFrame(params.width, params.height, pixels);
            data = source.toGrayBytes();
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (UnsupportedOperationException e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (UnsatisfiedLinkError e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (OutOfMemoryError e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        }

        return decodeBytes(data, params);
    }

    /**
     * Thorough whole-frame path. It detects candidates with mode 1 and decodes all of them; if
     * none are found, it runs the format fallback, but only in photo mode or outside scan mode.
     * Results pass through ResultUtil.filter. State is initialised before the size check, and a
     * frame under 30 pixels on either side, or a null frame, throws IllegalArgumentException.
     */
    public static DecodeResult[] decodeFrame(LuminanceImage frame, ScanParams params) {
        List<DecodeResult> results = new ArrayList<>();
        DecodeState.init(params);
        DecodeState.setDecodeMode(1);
        if (params.width < 30 || params.height < 30 || frame == null) {
            throw new IllegalArgumentException(Hae80890c._se_v1("").intern());
        }
        List<List<BarcodeFormat>> codeFormat = FormatGroups.group(params.formats);
        List<BarcodeFormat> oneDCodeFormat = codeFormat.get(0);
        List<BarcodeFormat> QRCodeFormat = codeFormat.get(1);
        List<BarcodeFormat> PDF417codeFormat = codeFormat.get(2);
        List<BarcodeFormat> DataMatrixCodeFormat = codeFormat.get(3);

        FrameDecoder decoder = new FrameDecoder(frame);
        // This local list shadows the static candidates field, so strip state is not touched.
        List<BarcodeCandidate> candidates = decoder.detect(1, DecodeState.detectOption);

        if (candidates.size() > 0) {
            results = decodeCandidates(candidates, decoder, codeFormat);
        } else {
            if (DecodeState.photoMode || !DecodeState.scanMode) {
                DecodeResult result = decodeWithFormats(decoder, oneDCodeFormat, QRCodeFormat, PDF417codeFormat, DataMatrixCodeFormat);
                if (null != result && null != result.getText()) {
                    results.add(result);
                }
            }
        }

        List<DecodeResult> finalResults = ResultUtil.filter(results);
        if (finalResults.size() > 0) {
            return finalResults.toArray(new DecodeResult[0]);
        }
        return new DecodeResult[0];
    }

    public static DecodeResult[] decodeBuffer(ByteBuffer buffer, ScanParams params) {
        // Reads through a duplicate, so the caller's buffer position and limit stay unchanged; the
        // copy holds exactly the remaining bytes.
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        return decodeBytes(data, params);
    }

    /**
     * 解码电子流
     *
     * @param data   要解码的字节数组
     * @param params 扫描参数
     * @return DecodeResult[] 解析后的结果数组
     */
    public static DecodeResult[] decodeBytes(byte[] data, ScanParams params) {
        // Drops near duplicates from decodeInternal. For each pair k<p, p is marked if its points
        // overlap k's by more than 0.7. A result that has already been marked still marks later
        // ones. Example: three results where #1 overlaps #0 by 0.8 and #2 overlaps nothing gives
        // arr [0,1,0], one removal, and output [#0, #2] in the original order. Any caught
        // exception or error leaves the empty array.
        String TAG = Hae80890c._se_v1("").intern();
        DecodeResult[] results = new DecodeResult[0];
        DecodeResult[] decodeResults;
        try {
            decodeResults = decodeInternal(data, params, false);
            int decodeLenNew = 0;
            int[] arr = new int[decodeResults.length];
            for (int k = 0; k < decodeResults.length; k++) {
                for (int p = k + 1; p < decodeResults.length; p++) {
                    if (arr[p] == 0 && ResultUtil.overlapRatio(decodeResults[k].getPoints(), decodeResults[p].getPoints()) > 0.7) {
                        arr[p] = 1;
                        decodeLenNew++;
                    }
                }
            }
            int length = decodeResults.length - decodeLenNew;
            results = new DecodeResult[length];
            int pos = 0;
            // Fills the output by skipping marked indices; length already excludes them, so pos
            // stays in bounds.
            for (int k = 0; k < length; k++) {
                while (pos < decodeResults.length && arr[pos] == 1) {
                    pos++;
                }
                results[k] = decodeResults[pos];
                pos++;
            }

        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (UnsupportedOperationException e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (UnsatisfiedLinkError e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (OutOfMemoryError e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        }

        return results;
    }

    /**
     * Chooses strip mode only when the short side exceeds 500, extendedMode is on, and the long
     * side is more than three times the short side. Each strip is 1.78 times the short side along
     * the long axis. Example: 3000x600 gives a ratio of 5 and a strip length of 1068.
     */
    public static DecodeResult[] decodeInternal(byte[] data, ScanParams params, boolean quick) {
        LuminanceImage frame;
        DecodeResult result;
        LinkedList<DecodeResult> results = new LinkedList<>();
        // Must come first, because collectCandidates appends to the static lists.
        reset();
        int minLen = Math.min(params.width, params.height);
        int maxLen = Math.max(params.width, params.height);
        float ratio = (float) maxLen / minLen;

        int partHeight = (int) (1.78f * minLen);
        // toFrame may swap params.width and params.height when rotating. minLen, maxLen and the
        // ratio are unaffected, since a swap keeps the min and max, but the orientation test below
        // reads the swapped values.
        frame = toFrame(data, params);
        ScanParams p;
        // Strip sizes and offsets are written to this copy, so the caller's params keep the
        // full-frame values.
        p = new ScanParams(params);
        if (minLen > 500 && params.width >= params.height && params.extendedMode && ratio > 3.0f) {
            stripMode = true;
            p.width = partHeight;
            // Strips are cut from the right end leftward; the last start is clamped to 0 and may
            // overlap its neighbour. Example: width 3000, strip 1068 gives starts 1931, 863 and 0
            // (from -205), and the loop then ends.
            int x0 = params.width - 1;
            while (x0 >= 0) {
                x0 = x0 - partHeight;
                int stripX = x0;
                if (stripX < 0) {
                    stripX = 0;
                }
                p.offsetX = stripX;
                p.offsetY = 0;
                collectCandidates(frame, stripX, 0, p);
            }
            // Uses BarcodeCandidate's natural ordering, so decoding follows that order rather than
            // strip order.
            Collections.sort(candidates);
            // First pass. In quick mode a single decoded result returns at once; otherwise results
            // accumulate and the second pass runs.
            result = decodeStrip(frame, p, results, quick, true, partHeight);
            if (result != null) {
                return new DecodeResult[]{result};
            }
            // Second pass: new strips are centred on recorded strip boundaries, so a code split
            // between two strips can fall inside one. Each position is used once, and only if it
            // lies at least one strip length from both ends. Example: position 1931 with strip
            // 1068 and width 3000 passes (1931 <= 1931) and gives a start of 1931 - 534 = 1397.
            candidates = new LinkedList<>();
            Collections.sort(xCandidates);
            HashSet<Integer> xCandidatesSet = new HashSet<>();
            for (EdgePosition candidate : xCandidates) {
                if (xCandidatesSet.add(candidate.position)) {
                    int startX;
                    if (candidate.position >= partHeight && candidate.position <= params.width - 1 - partHeight) {
                        startX = candidate.position - partHeight / 2;
                        p.width = partHeight;
                        // Stops the second pass from recording further edge positions.
                        p.skipEdges = true;
                        p.offsetX = startX;
                        p.offsetY = 0;
                        collectCandidates(frame, startX, 0, p);
                    }
                }
            }
            Collections.sort(candidates);
            result = decodeStrip(frame, p, results, quick, true, partHeight);
            if (result != null) {
                return new DecodeResult[]{result};
            }
        } else if (minLen > 500 && params.extendedMode && ratio > 3.0f) {
            stripMode = true;
            p.height = partHeight;
            int y0 = params.height - 1;
            while (y0 >= 0) {
                y0 = y0 - partHeight;
                int stripY = y0;
                if (stripY < 0) {
                    stripY = 0;
                }
                p.offsetX = 0;
                p.offsetY = stripY;
                collectCandidates(frame, 0, stripY, p);
            }
            Collections.sort(candidates);
            result = decodeStrip(frame, params, results, quick, false, partHeight);
            if (result != null) {
                return new DecodeResult[]{result};
            }
            candidates = new LinkedList<>();
            Collections.sort(yCandidates);
            HashSet<Integer> yCandidatesSet = new HashSet<>();

            for (EdgePosition candidate : yCandidates) {
                if (yCandidatesSet.add(candidate.position)) {
                    int startY;
                    if (candidate.position >= partHeight && candidate.position <= params.height - 1 - partHeight) {
                        startY = candidate.position - partHeight / 2;
                        p.height = partHeight;
                        p.skipEdges = true;
                        p.offsetX = 0;
                        p.offsetY = startY;
                        collectCandidates(frame, 0, startY, p);
                    }
                }
            }
            Collections.sort(candidates);
            result = decodeStrip(frame, params, results, quick, false, partHeight);
            if (result != null) {
                return new DecodeResult[]{result};
            }
        } else {
            // Frames that do not qualify for strips are decoded whole: the quick path returns at
            // most one result, and the thorough path can return several.
            stripMode = false;
            if (quick) {
                return decodeFrameFull(frame, params);
            } else {
                return decodeFrame(frame, params);
            }
        }
        // Reached only by the thorough path in strip mode; it returns everything collected from
        // both passes.
        DecodeResult[] finalResults = new DecodeResult[results.size()];
        results.toArray(finalResults);
        return finalResults;
    }

    /**
     * 查找第一个解析后的码对象
     *
     * @param candidates 对象列表
     * @param decoder    帧解析器
     * @return DecodeResult 解析后的结果对象
     */
    public static DecodeResult decodeFirstMatch(List<BarcodeCandidate> candidates, FrameDecoder decoder, List<List<BarcodeFormat>> codeFormat) {
        // Uses the same type-based dispatch as decodeCandidates but returns as soon as one
        // candidate yields text; otherwise it returns the last attempt, which may be null or have
        // no text. The mapping here sends type 1 to 1D, 3 to DataMatrix, 2 to the aztec list, 4 to
        // PDF417 and 5 to QR, and remapTypes overrides it as in decodeCandidates. Decoder state is
        // reset only from the second candidate on, so the first candidate sees whatever state the
        // caller left.
        List<BarcodeFormat> oneDCodeFormat = codeFormat.get(0);
        List<BarcodeFormat> QRCodeFormat = codeFormat.get(1);
        List<BarcodeFormat> PDF417codeFormat = codeFormat.get(2);
        List<BarcodeFormat> DataMatrixCodeFormat = codeFormat.get(3);
        List<BarcodeFormat> aztecCodeFormat = codeFormat.get(4);
        DecodeResult result = null;

        for (int i_candidate = 0; i_candidate < candidates.size(); i_candidate++) {
            if (i_candidate > 0) {
                decoder.state.reset();
            }
            BarcodeCandidate candidate = candidates.get(i_candidate);
            boolean try1 = (candidate.getType() == 5);
            boolean try2 = (candidate.getType() == 1);
            boolean try3_4 = (candidate.getType() == 2);
            boolean try4 = (candidate.getType() == 3);
            boolean try5 = (candidate.getType() == 4);
            if (DecodeState.remapTypes) {
                try1 = (candidate.getType() == 1);
                try2 = (candidate.getType() == 2);
                try3_4 = (candidate.getType() == 2);
                try4 = (candidate.getType() == 2);
                try5 = (candidate.getType() == 1);
            }

            decoder.prepare(candidate);
            if ((result == null || result.getText() == null) && oneDCodeFormat.size() > 0) {
                if (try2) {
                    // Records that a 1D decode was tried, which arms the extended retry in
                    // decodeFrameFull.
                    retryPending = true;
                    result = decoder.decodeOneD(oneDCodeFormat, candidate);
                }
            }

            if ((result == null || result.getText() == null) && DataMatrixCodeFormat.size() > 0) {
                if (try4) {
                    result = decoder.decodeMatrix(DataMatrixCodeFormat, candidate);
                }
            }

            if ((result == null || result.getText() == null) && aztecCodeFormat.size() > 0) {
                if (try3_4) {
                    result = decoder.decodeMatrix(aztecCodeFormat, candidate);
                }
            }

            if ((result == null || result.getText() == null) && PDF417codeFormat.size() > 0) {
                if (try5) {
                    result = decoder.decodePdf417(PDF417codeFormat, candidate);
                }
            }

            if ((result == null || result.getText() == null) && QRCodeFormat.size() > 0) {
                if (try1) {
                    result = decoder.decodeQr(QRCodeFormat, candidate);
                }
            }

            if (null != result && null != result.getText()) {
                break;
            }
        }
        return result;
    }

    /**
     * 解码电子流
     *
     * @param bm     要解码的图片
     * @param params 扫描参数
     * @return DecodeResult[] 解析后的结果数组
     */
    public static DecodeResult[] decodeBitmapQuick(Bitmap bm, ScanParams params) {
        // Same bitmap conversion as decodeBitmap, including overwriting params.width and
        // params.height and passing null data on failure, but it feeds the quick path.
        byte[] data = null;
        String TAG = Hae80890c._se_v1("").intern();
        try {
            params.width = bm.getWidth();
            params.height = bm.getHeight();
            int[] pixels = new int[params.width * params.height];
            bm.getPixels(pixels, 0, params.width, 0, 0, params.width, params.height);
            RgbFrame source = new RgbFrame(params.width, params.height, pixels);
            data = source.toGrayBytes();
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (UnsupportedOperationException e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (UnsatisfiedLinkError e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (OutOfMemoryError e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        }
        return decodeBytesQuick(data, params);
    }

    /**
     * 识别码对象
     *
     * @param frame  待识别帧
     * @param params 扫描参数
     * @return DecodeResult[] 解析后的结果数组
     */
    public static DecodeResult[] decodeFrameFull(LuminanceImage frame, ScanParams params) {
        // Quick single-result path. It tries an optional whole-frame 1D decode, then detection,
        // then candidate decoding or format fallbacks, then the extended 1D retry. Outside photo
        // mode it also works out a zoom request, a boundary result and a pending result. The
        // return order is: decoded text, zoom request carrying the ratio, boundary result, the
        // pending result on its third consecutive status -2 frame, and otherwise an empty array.
        // Frames under 30 pixels on a side, or a null frame, throw IllegalArgumentException.
        String TAG = Hae80890c._se_v1("").intern();
        Logger2.info(TAG, Hae80890c._se_v1("").intern());

        DecodeState.init(params);
        List<BarcodeCandidate> boundary = new ArrayList<>();
        if (params.width < 30 || params.height < 30 || frame == null) {
            throw new IllegalArgumentException(Hae80890c._se_v1("").intern());
        }

        List<List<BarcodeFormat>> codeFormat = FormatGroups.group(params.formats);
        List<BarcodeFormat> oneDCodeFormat = codeFormat.get(0);
        List<BarcodeFormat> QRCodeFormat = codeFormat.get(1);
        List<BarcodeFormat> PDF417codeFormat = codeFormat.get(2);
        List<BarcodeFormat> DataMatrixCodeFormat = codeFormat.get(3);
        List<BarcodeFormat> aztecCodeFormat = codeFormat.get(4);
        DecodeResult result = null;
        FrameDecoder decoder = new FrameDecoder(frame);

        if (enableQuickScan && !stripMode) {
            result = decodeFirstFormat(oneDCodeFormat, decoder);
        }

        if (null == result || null == result.getText()) {
            // Detection is skipped when the quick 1D decode already succeeded; boundary then stays
            // empty.
            boundary = decoder.detect(0, DecodeState.detectOption);
        }

        if (boundary.size() > 0) {
            result = decodeFirstMatch(boundary, decoder, codeFormat);
        } else if (DecodeState.photoMode || !DecodeState.scanMode || DecodeState.remapTypes) {
            if ((null == result || null == result.getText()) && PDF417codeFormat.size() > 0) {
                result = decoder.decodePdf417(PDF417codeFormat, null);
            }

            if ((null == result || null == result.getText()) && QRCodeFormat.size() > 0) {
                if (!DecodeState.scanMode || DecodeState.photoMode) {
                    result = decoder.decodeQr(QRCodeFormat, null);
                }
            }
            if ((null == result || null == result.getText()) && aztecCodeFormat.size() > 0) {
                result = decoder.decodeMatrix(aztecCodeFormat, null);
            }
            if ((null == result || null == result.getText()) && DataMatrixCodeFormat.size() > 0) {
                result = decoder.decodeMatrix(DataMatrixCodeFormat, null);
            }
        }

        if (params.extendedMode && (null == result || null == result.getText())) {
            // Retry runs only when quick scan is off and a 1D decode was tried on a candidate, and
            // never in strip mode; the flag is cleared so it runs once.
            if (!enableQuickScan && retryPending && !stripMode) {
                result = decodeFirstFormat(oneDCodeFormat, decoder);
                retryPending = false;
            }
        }

        boolean isBcQr = false;
        DecodeResult boundaryResult = null;
        DecodeResult detectBcQrResult = null;
        float ratio = 1.0f;

        if (!DecodeState.photoMode) {
            isBcQr = decoder.needsZoom();
            // The zoom cooldown counts down by one per frame and is held at 0.
            DecodeState.zoomCooldown = DecodeState.zoomCooldown - 1;
            if (DecodeState.zoomCooldown <= 0) {
                DecodeState.zoomCooldown = 0;
            }

            if (boundary.size() > 0) {
                if (isBcQr || decoder.needsZoom(boundary)) {
                    isBcQr = true;
                }
            }

            if (decoder.getZoomRatio() > 0) {
                // Ratio is at least 1. Example: zoom ratio 0, width ratio 1.5 and height ratio 2.2
                // give 2.2; ratios all below 1 give 1.
                ratio = Math.max(1, decoder.getZoomRatio());
            } else {
                ratio = Math.max(1, Math.max(decoder.getWidthRatio(),
                        decoder.getHeightRatio()));
            }

            boundaryResult = FrameDecoder.candidateResult(boundary, decoder);
            detectBcQrResult = FrameDecoder.pendingResult(decoder);
        }

        // count consecutive frames that only detected a code without decoding it
        if (null != detectBcQrResult && detectBcQrResult.getStatus() == -2) {
            sameResultCount++;
        } else {
            sameResultCount = 0;
        }

        if (null != result && null != result.getText()) {
            Logger2.info(TAG, Hae80890c._se_v1("").intern());
            sameResultCount = 0;
            return new DecodeResult[]{result};
        }

        if (isBcQr) {
            Logger2.info(TAG, Hae80890c._se_v1("").intern());
            DecodeResult result1 = new DecodeResult(ratio);
            result1.setZoom(true);
            sameResultCount = 0;
            return new DecodeResult[]{result1};
        }

        if (boundary.size() > 0 && null != boundaryResult) {
            Logger2.info(TAG, Hae80890c._se_v1("").intern());
            sameResultCount = 0;
            return new DecodeResult[]{boundaryResult};
        }

        // Example: three frames in a row with status -2 give counts 1, 2 and 3. The third returns
        // the pending result marked repeated with status -1 and sets the count back to 0.
        if (null != detectBcQrResult && sameResultCount == 3) {
            detectBcQrResult.setRepeated(true);
            detectBcQrResult.setStatus(-1);
            Logger2.info(TAG, Hae80890c._se_v1("").intern());
            sameResultCount = 0;
            return new DecodeResult[]{detectBcQrResult};
        }

        Logger2.info(TAG, Hae80890c._se_v1("").intern());
        return new DecodeResult[0];
    }

    /**
     * 解码电子流
     *
     * @param data   要解码的字节数组
     * @param params 扫描参数
     * @return DecodeResult[] 解析后的结果数组
     */
    public static DecodeResult[] decodeBytesQuick(byte[] data, ScanParams params) {
        // Quick counterpart of decodeBytes: it does not filter duplicates, and any caught
        // exception or error yields an empty array.
        String TAG = Hae80890c._se_v1("").intern();
        DecodeResult[] results = new DecodeResult[0];
        try {
            results = decodeInternal(data, params, true);
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (UnsupportedOperationException e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (UnsatisfiedLinkError e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        } catch (OutOfMemoryError e) {
            Logger2.error(TAG, Hae80890c._se_v1("").intern());
        }

        return results;
    }

    /**
     * 将电子流转换为待识别帧
     *
     * @param data   要转换的字节数组
     * @param params 扫描参数
     * @return Frame 待识别帧
     */
    private static LuminanceImage toFrame(byte[] data, ScanParams params) {
        // With rotate set, the image turns 90 degrees clockwise: source (x, y) goes to row x and
        // column height-1-y of a frame height pixels wide. Example: width 4, height 2; pixel (0,0)
        // goes to index 1 and (0,1) to index 0. params.width and params.height are then swapped,
        // so callers see the rotated size. data must hold at least width times height bytes.
        int width = params.width;
        int height = params.height;
        LuminanceImage frame;
        if (params.rotate) {
            int size = width * height;
            byte[] rotatedData = new byte[size];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            params.width = height;
            params.height = width;
            frame = new PlanarFrame(rotatedData, height, width, 0, 0, height, width, false);
        } else {
            frame = new PlanarFrame(data, width, height, 0, 0, width, height, false);
        }
        return frame;
    }
}
