/*
 * Handles a server response by parsing its extra as JSON. The JSON and the packet then go, in a
 * fixed order, to each of the five command handlers, and each handler decides for itself whether
 * the command is its own. Packets that are not responses, have no extra or hold text that is not
 * JSON are refused, and the parse error is logged.
 */
package com.igexin.push.core.action.command;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.cmd.message.Packet;
import com.igexin.push.cmd.message.ResponseBean;
import com.igexin.push.core.action2.Action;
import com.igexin.push.core.command.BaseAction;
import com.igexin.push.core.command.BindAliasAction;
import com.igexin.push.core.command.CidAction;
import com.igexin.push.core.command.FeedbackAction;
import com.igexin.push.core.command.UnbindAliasAction;
import com.igexin.push.core.command.UrlConfigAction;

import org.json.JSONException;
import org.json.JSONObject;

/** A server response (command 26): its JSON is a command, which each command handler checks for its own type. */
public final class ReportCommand extends Action {
    /**
     * The array order is the order in which every handler sees each command.
     */
    private static final BaseAction[] COMMANDS = {
            new CidAction(), new BindAliasAction(), new UnbindAliasAction(), new FeedbackAction(), new UrlConfigAction()};

    @Override
    public void init() {
    }

    @Override
    public boolean process(Packet packet) {
        if (!(packet instanceof ResponseBean) || !((ResponseBean) packet).hasExtra()) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(String.valueOf(((ResponseBean) packet).extra));
        } catch (JSONException e) {
            Logger2.log(e.toString());
            return false;
        }
        for (BaseAction command : COMMANDS) {
            command.handle(packet, json);
        }
        // True means the JSON parsed and was offered to every handler, not that any of them acted
        // on it.
        return true;
    }

    @Override
    public void release() {
    }
}
