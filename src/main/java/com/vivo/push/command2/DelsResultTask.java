/*
 * Reports the result of a topic delete request to the app under the kind "delete".
 */
package com.vivo.push.command2;

import java.util.List;

final class DelsResultTask extends SyncResultTask {
    DelsResultTask(TopicSyncHandler handler, int code, List<String> applied, List<String> failed, String requestId) {
        super(handler, "delete", code, applied, failed, requestId);
    }
}
