/*
 * Applies a config packet's text to the push settings, then stores the same text under the config
 * key so it can be applied again at the next start. Other packet types and a null config are
 * refused. Text the parser rejects with IllegalArgumentException is logged and refused, and
 * nothing is saved for it.
 */
package com.igexin.push.core.action.handler;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.cmd.message.ConfigBean;
import com.igexin.push.cmd.message.Packet;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.core.action2.Action;

/** The server's config (command 20): applied to the push settings and kept for the next start. */
public final class FeedbackAction extends Action {
    @Override
    public void init() {
    }

    @Override
    public boolean process(Packet packet) {
        if (!(packet instanceof ConfigBean) || ((ConfigBean) packet).config == null) {
            return false;
        }
        String config = ((ConfigBean) packet).config;
        try {
            ConfigParser.parse(config, true);
        } catch (IllegalArgumentException e) {
            Logger2.log(e.toString());
            return false;
        }
        // Saving only after a successful parse keeps rejected text out of the stored config.
        ConfigManager.getInstance().save(ConfigManager.KEY_CONFIG, config);
        return true;
    }

    @Override
    public void release() {
    }
}
