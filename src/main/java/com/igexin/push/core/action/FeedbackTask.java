/*
 * Replays cached per-message feedback records through FeedbackImpl; StartupTask queues it after
 * login when the assist manager is available. Each valid cache entry gets GlobalState.processFlag
 * added, is sent, and is then removed through the key iterator. touch runs only after the whole
 * loop finishes without an exception.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.storage.ParamCache;
import com.igexin.push.task.BaseTask;
import com.igexin.sdk.main.FeedbackImpl;

import java.util.Iterator;

import org.json.JSONObject;

final class FeedbackTask extends BaseTask {
    final StartupTask startupTask;

    FeedbackTask(StartupTask startupTask) {
        this.startupTask = startupTask;
    }

    @Override // com.igexin.push.task.BaseTask
    public final void execute() {
        try {
            ParamCache paramCache = new ParamCache(GlobalState.appContext);
            JSONObject cached = paramCache.getValidEntries();
            // Null means there is nothing to replay, so touch is not called either.
            if (cached == null) {
                return;
            }
            Iterator keys = cached.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                JSONObject jSONObject = cached.getJSONObject(str);
                Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(str)));
                jSONObject.put(StringDecoder._se_v1("").intern(), GlobalState.processFlag);
                // getString throws if the entry lacks that field. The catch below then ends the
                // loop, leaving later keys unsent and skipping touch.
                FeedbackImpl.getInstance().feedbackMultiBrandMessageAction(jSONObject, jSONObject.getString(StringDecoder._se_v1("").intern()));
                keys.remove();
            }
            paramCache.touch();
        } catch (Throwable th) {
            Logger2.log(StringDecoder._se_v1("").intern() + th.toString());
        }
    }
}
