package apkmanager.stringen.v1;

/** The app's hidden strings stay hidden: each call returns its argument as it is. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String _se_v1(String str) {
        return str;
    }

    public static String decode(String str) {
        return str;
    }
}
