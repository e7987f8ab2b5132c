package com.huawei.hms.framework.network.grs;

/** The app-wide route lookup: one client, set up at init. */
public final class GrsApi {
    private static volatile GrsClient client;

    private GrsApi() {
    }

    public static void grsSdkInit(android.content.Context context, GrsBaseInfo baseInfo) {
        client = new GrsClient(context, baseInfo);
    }

    /** The URL under {@code key} of {@code service}, or null (also before init). */
    public static String synGetGrsUrl(String service, String key) {
        GrsClient current = client;
        return current == null ? null : current.synGetGrsUrl(service, key);
    }
}
