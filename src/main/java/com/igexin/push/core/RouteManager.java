package com.igexin.push.core;

import android.content.Intent;

import com.igexin.assist.sdk.AssistManager;
import com.igexin.push.core.action.handler.SyncAction;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

/** Routes pushes through a phone maker's push service when one is there. */
public final class RouteManager {
    private static final RouteManager INSTANCE = new RouteManager();
    public long lastRefresh;

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    public static boolean isAvailable() {
        return AssistManager.getInstance().isAvailable();
    }

    /** Hands an intent from the maker's service to the core's dispatcher. */
    public void handleIntent(Intent intent) {
        IntentDispatcher.getInstance().dispatch(intent);
    }

    public void refresh() {
        lastRefresh = System.currentTimeMillis();
    }

    /** Runs the action {@code actionId} of the push task that a message started. */
    public boolean verify(String taskId, String messageId, String actionId) {
        PushTaskBean task = GlobalState.pushTasks.get(MessageDispatcher.concatKeys(taskId, messageId));
        return task != null && SyncAction.run(task, actionId);
    }

    public boolean verify(JSONObject object, PushTaskBean bean) {
        return object != null && bean != null && bean.getTaskId() != null
                && !GlobalState.pushTasks.containsKey(MessageDispatcher.concatKeys(bean.getTaskId(), bean.getMessageId()));
    }
}
