package com.huawei.hms.scankit;

/** What a scan's content was parsed into: an e-mail, a Wi-Fi network, an event, a contact and so on. */
public final class ScanDetails {
    private final Object content;

    public ScanDetails(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
