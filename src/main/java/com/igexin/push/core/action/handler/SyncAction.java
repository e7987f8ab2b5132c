/*
 * Turns a pushed message's JSON into a push task, stores it under its task and message ids, and
 * runs the first action of its chain. Each action's JSON goes to the four handlers in a fixed
 * order, and the handler that parses it is recorded as its owner in a weak map. run uses that
 * owner to prepare and execute the action, both for the first action here and when RouteManager
 * runs a named action of a stored task.
 */
package com.igexin.push.core.action.handler;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.cmd.message.NotifyBean;
import com.igexin.push.cmd.message.Packet;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.RouteManager;
import com.igexin.push.core.action2.Action;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pushed message (command 37): its JSON names the task, the message and its chain of actions.
 * Each action is parsed by the first action handler that takes it; the first runs, and each names the next.
 */
public final class SyncAction extends Action {
    static final String KEY_TASK_ID = "taskid";
    static final String KEY_MESSAGE_ID = "messageid";
    static final String KEY_APP_ID = "appid";
    static final String KEY_ACTIONS = "action_chains";
    private static final PushMessageInterface[] HANDLERS = {
            new OpenUrlAction(), new StartAppAction(), new StartIntentAction(), new CancelTaskAction()};
    /**
     * Weak keys let an owner entry go once nothing else holds the action. Access locks on the map
     * itself because WeakHashMap is not thread-safe.
     */
    private static final Map<BaseActionBean, PushMessageInterface> OWNERS = new WeakHashMap<>();

    @Override
    public void init() {
    }

    @Override
    public boolean process(Packet packet) {
        if (!(packet instanceof NotifyBean)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(((NotifyBean) packet).content);
            PushTaskBean task = new PushTaskBean();
            // getString throws when the task or message id is missing. The exception lands in the
            // JSONException branch, so the packet is refused and logged.
            task.setTaskId(json.getString(KEY_TASK_ID));
            task.setMessageId(json.getString(KEY_MESSAGE_ID));
            // A message without an app id is taken as one for this app.
            task.setAppid(json.optString(KEY_APP_ID, GlobalState.appId));
            // verify refuses a task whose joined key is already in pushTasks, so a message
            // delivered twice is not run again.
            if (!RouteManager.getInstance().verify(json, task)) {
                return false;
            }
            JSONArray chain = json.getJSONArray(KEY_ACTIONS);
            String first = null;
            // Actions no handler parses are skipped. A later action with the same id replaces the
            // earlier one in the map, while first keeps the first parsed id. Example: ids a, b, a
            // leave first as a, and the map's a entry holds the third action.
            for (int i = 0; i < chain.length(); i++) {
                BaseActionBean action = parse(chain.getJSONObject(i));
                if (action != null) {
                    task.actions.put(action.getActionId(), action);
                    first = first == null ? action.getActionId() : first;
                }
            }
            // The task is stored even when no action parsed, so a repeat of the same message is
            // still refused by verify.
            GlobalState.pushTasks.put(MessageDispatcher.concatKeys(task.getTaskId(), task.getMessageId()), task);
            // A chain with no parseable action returns false without running anything.
            return first != null && run(task, first);
        } catch (JSONException e) {
            Logger2.log(e.toString());
            return false;
        }
    }

    private static BaseActionBean parse(JSONObject json) {
        for (PushMessageInterface handler : HANDLERS) {
            BaseActionBean action = handler.parseAction(json);
            if (action != null) {
                synchronized (OWNERS) {
                    OWNERS.put(action, handler);
                }
                return action;
            }
        }
        return null;
    }

    /** Runs the task's action {@code actionId} with the handler that parsed it. */
    public static boolean run(PushTaskBean task, String actionId) {
        // run refuses when the id is unknown to the task, when the action has no recorded owner,
        // when the task is stopped, or when preparation reports anything other than success.
        BaseActionBean action = task.getBaseAction(actionId);
        PushMessageInterface handler;
        synchronized (OWNERS) {
            handler = action == null ? null : OWNERS.get(action);
        }
        if (handler == null || task.isStop()
                || handler.prepareExecuteAction(task, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        try {
            // Runtime exceptions from the handler are logged and turned into false, so they do not
            // reach this method's caller.
            return handler.executeAction(task, action);
        } catch (RuntimeException e) {
            Logger2.log(e.toString());
            return false;
        }
    }

    @Override
    public void release() {
    }
}
