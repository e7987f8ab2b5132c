/*
 * Reports the result of an alias request to the app under the kind "alias".
 */
package com.vivo.push.command2;

import java.util.ArrayList;

final class AliasSyncTask extends SyncResultTask {
    AliasSyncTask(TagSyncCommand handler, int code, ArrayList applied, ArrayList failed, String requestId) {
        super(handler, "alias", code, applied, failed, requestId);
    }
}
