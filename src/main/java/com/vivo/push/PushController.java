package com.vivo.push;

/** The tag and alias results' name for {@link PushClient}. */
public final class PushController {
    private PushController() {
    }

    public static PushClient getInstance() {
        return PushClient.getInstance();
    }
}
