package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** A notification as the app sees it: what it shows and where a click on it leads. */
public class UPSNotificationMessage {
    public long msgId;
    public String title;
    public String content;
    public String iconUrl;
    public String coverUrl;
    public String purePicUrl;
    /** 1 opens the app, 2 a web address, 3 only reports, 4 an intent of the app. */
    public int skipType;
    public String skipContent;
    public Map<String, String> params = new HashMap<>();

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
