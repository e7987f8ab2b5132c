package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** One kind of push-message action: parsed from the message's JSON, checked, then run. */
public interface PushMessageInterface {
    enum ActionPrepareState { success, stop }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean);

    boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean);
}
