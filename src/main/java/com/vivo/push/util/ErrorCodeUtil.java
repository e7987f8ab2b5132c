package com.vivo.push.util;

import com.vivo.push.PushClient;
import com.vivo.push.command.BaseCommand;

public final class ErrorCodeUtil {
    /** A command that names no installed package to send for. */
    public static final int UNKNOWN_PACKAGE = 1002;

    private ErrorCodeUtil() {
    }

    /** 0 when the command can go to the push service, else the error to report. */
    public static int getErrorCode(BaseCommand command) {
        return command.resolveChannel(PushClient.getInstance().getContext()) < 0 ? UNKNOWN_PACKAGE : 0;
    }
}
