package com.igexin.push.xfr;

/** The server list's settings: how long a ranking holds, and the list's modes. */
public final class XfrConstants {
    /** How long a saved ranking of the servers holds, in ms. */
    public static final long INTERVAL = 3600000L;

    private XfrConstants() {
    }

    public static final class Mode {
        public static final int STANDARD = 0;
        public static final int PRIMARY = 1;

        private Mode() {
        }
    }
}
