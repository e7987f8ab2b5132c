package com.getui.gtc.base.http;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An HTTP answer: its status and body. */
public final class Response {
    private final int code;
    private final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    public Body body() {
        return body == null ? null : new Body();
    }

    /** The body read as text, or saved to a file. */
    public final class Body {
        public String string() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void file(File file) throws IOException {
            Files.write(file.toPath(), body);
        }
    }
}
