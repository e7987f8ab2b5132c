/*
 * Holds a request body as its bytes plus an optional content type, which GtHttpClient sends as
 * Content-Type.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/** A request's body: its content type and bytes. */
public final class RequestBody {
    final MediaType contentType;
    final byte[] content;

    RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        // Text is encoded as UTF-8.
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        // The array is kept as given: changing it after create changes what is sent, and bytes()
        // returns that same array.
        return new RequestBody(contentType, content);
    }

    public byte[] bytes() {
        return content;
    }

    public MediaType contentType() {
        return contentType;
    }
}
