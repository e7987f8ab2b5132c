package apkmanager.stringen.v1;

/** The hidden strings of scankit and updatesdk stay hidden: each call returns its argument as it is. */
public final class Hae80890c {
    private Hae80890c() {
    }

    public static String _se_v1(String str) {
        return str;
    }
}
