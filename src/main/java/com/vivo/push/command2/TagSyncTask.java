/*
 * Reports the result of a tag request to the app under the kind "tag".
 */
package com.vivo.push.command2;

import java.util.ArrayList;

final class TagSyncTask extends SyncResultTask {
    TagSyncTask(TagSyncCommand handler, int code, ArrayList applied, ArrayList failed, String requestId) {
        super(handler, "tag", code, applied, failed, requestId);
    }
}
