package com.getui.gtc.base.http;

/** A body's content type, as its header value. */
public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
