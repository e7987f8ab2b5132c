package com.huawei.hms.scankit.decode;

import java.util.ArrayDeque;
import java.util.Deque;

/** The decoder's settings and what the last decode found out. */
public final class DecodeState {
    /** Whether rows may also be read with the local-deviation threshold. */
    public static volatile boolean blackRowEnabled = true;
    /** Whether a row is also read widened and narrowed. */
    public static volatile boolean multiPass = true;
    /** Whether an unreadable QR symbol needs two good finder patterns to be reported. */
    public static volatile boolean strictMode;
    public static volatile int attempts;
    public static volatile int rotation;
    public static final boolean[] flags = new boolean[2];
    /** Divisors a frame's pixel sum is checked against. */
    public static final Deque<Integer> divisors = new ArrayDeque<>();

    private DecodeState() {
    }
}
