/*
 * Builds the JSON content of a feedback about a push message and sends it as a report packet over
 * the core's connection. Each public method returns whether the send was accepted. The single
 * instance holds no state, so every call ends in the static send.
 */
package com.igexin.sdk.main;

import com.igexin.push.cmd.message.ReportBean;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.PushCore;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the push server what became of a push message: shown, clicked, an action run. */
public final class FeedbackImpl {
    static final String DESTINATION = "feedback";
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public boolean feedbackMessageAction(PushTaskBean task, String actionId) {
        return feedbackMessageAction(task, actionId, null);
    }

    public boolean feedbackMessageAction(PushTaskBean task, String actionId, String result) {
        JSONObject content = new JSONObject();
        try {
            content.put("taskid", task.getTaskId());
            content.put("messageid", task.getMessageId());
            content.put("appid", task.getAppid());
            content.put("actionid", actionId);
            // A null result adds no result key, because JSONObject.put with a null value removes
            // the key instead of storing it.
            content.put("result", result);
        } catch (JSONException e) {
            return false;
        }
        return send(content);
    }

    /** Replays a feedback another maker's push channel left behind, naming that channel. */
    public boolean feedbackMultiBrandMessageAction(JSONObject content, String channel) {
        try {
            // The caller's object is changed in place and keeps the channel key after the call.
            content.put("channel", channel);
        } catch (JSONException e) {
            return false;
        }
        return send(content);
    }

    private static boolean send(JSONObject content) {
        PushCore core = PushCore.instance.get();
        // With no core or no connection manager, nothing is sent or queued and false comes back;
        // there is no retry here.
        if (core == null || core.connectionManager == null) {
            return false;
        }
        ReportBean packet = new ReportBean();
        packet.messageType = 128;
        // The id is the clock in ms cut to 32 bits, so it wraps around and can be negative.
        packet.messageId = (int) System.currentTimeMillis();
        packet.destination = DESTINATION;
        packet.content = content.toString();
        packet.clientId = GlobalState.clientId;
        // Only a return code of 0 counts as sent. The key is the destination followed by the
        // client id, so client id abc gives feedbackabc.
        return core.connectionManager.send(DESTINATION + GlobalState.clientId, packet, false) == 0;
    }
}
