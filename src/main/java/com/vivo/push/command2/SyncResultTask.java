/*
 * Delivers the result of an alias, tag or topic request to the app's onSyncResult callback. Each
 * subclass only fixes the kind string its handler reports under. The lists and request id are
 * passed on as given, without copying.
 */
package com.vivo.push.command2;

import java.util.List;

/** Hands the result of an alias, tag or topic request to the app. */
class SyncResultTask implements Runnable {
    private final MessageHandler handler;
    private final String kind;
    private final int code;
    private final List<String> applied;
    private final List<String> failed;
    private final String requestId;

    SyncResultTask(MessageHandler handler, String kind, int code, List<String> applied, List<String> failed,
            String requestId) {
        this.handler = handler;
        this.kind = kind;
        this.code = code;
        this.applied = applied;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // The callback and context come from the handler as it stands at run time.
        handler.callback.onSyncResult(handler.context, kind, code, applied, failed, requestId);
    }
}
