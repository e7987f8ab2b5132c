package com.getui.gtc.api;

import com.getui.gtc.sdk.SdkController;

/** The gtc core's public face: modules load through the SDK controller. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo info) {
        SdkController.SdkControllerHolder.getInstance().initSdk(info);
    }
}
