/*
 * Reports the result of a topic subscribe request to the app under the kind "subscribe".
 */
package com.vivo.push.command2;

import java.util.List;

final class SubsResultTask extends SyncResultTask {
    SubsResultTask(TopicSyncHandler handler, int code, List<String> applied, List<String> failed, String requestId) {
        super(handler, "subscribe", code, applied, failed, requestId);
    }
}
