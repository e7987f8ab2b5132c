/*
 * Tidies decode results. filter drops null and text-less results and keeps the first result for
 * each text, in list order. overlapRatio compares two codes by the axis-aligned boxes around their
 * points.
 */
package com.huawei.hms.scankit.aiscan.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Clean-up of a decode's results. */
public final class ResultUtil {
    private ResultUtil() {
    }

    /** The results with a text, each text once. */
    public static List<DecodeResult> filter(List<DecodeResult> results) {
        List<DecodeResult> kept = new ArrayList<>();
        Set<String> texts = new HashSet<>();
        for (DecodeResult result : results) {
            // texts.add returns false for a text already seen, so later duplicates are dropped and
            // the first keeps its place.
            if (result != null && result.getText() != null && texts.add(result.getText())) {
                kept.add(result);
            }
        }
        return kept;
    }

    /** How much of the smaller of two codes' bounding boxes the other covers, 0 to 1. */
    public static float overlapRatio(ResultPoint[] a, ResultPoint[] b) {
        float[] boxA = box(a);
        float[] boxB = box(b);
        if (boxA == null || boxB == null) {
            return 0;
        }
        // This is the intersection's width and height; either one at zero or below means the boxes
        // do not overlap.
        float width = Math.min(boxA[2], boxB[2]) - Math.max(boxA[0], boxB[0]);
        float height = Math.min(boxA[3], boxB[3]) - Math.max(boxA[1], boxB[1]);
        // The area is divided by the smaller box's area, so a 10x10 box lying wholly inside a
        // 100x100 one gives 100 / 100 = 1.
        float smaller = Math.min((boxA[2] - boxA[0]) * (boxA[3] - boxA[1]), (boxB[2] - boxB[0]) * (boxB[3] - boxB[1]));
        return width <= 0 || height <= 0 || smaller <= 0 ? 0 : width * height / smaller;
    }

    private static float[] box(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        // The box starts at the opposite extremes, so the first point sets all four sides.
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ResultPoint point : points) {
            box[0] = Math.min(box[0], point.getX());
            box[1] = Math.min(box[1], point.getY());
            box[2] = Math.max(box[2], point.getX());
            box[3] = Math.max(box[3], point.getY());
        }
        return box;
    }
}
