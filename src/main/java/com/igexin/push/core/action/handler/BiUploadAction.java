package com.igexin.push.core.action.handler;

import com.igexin.base.codec.BytesCodec;
import com.igexin.push.cmd.message.AuthPacket;
import com.igexin.push.cmd.message.Packet;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.action2.Action;
import com.igexin.push.core.storage.SettingsStore;

/**
 * The server's registration (command 9): an auth packet whose number is the client's login time,
 * from which its client id is derived and stored, as the settings do on load.
 */
public final class BiUploadAction extends Action {
    @Override
    public void init() {
    }

    @Override
    public boolean process(Packet packet) {
        if (!(packet instanceof AuthPacket) || ((AuthPacket) packet).seqId == 0L) {
            return false;
        }
        long loginTime = ((AuthPacket) packet).seqId;
        GlobalState.clientIdBackup = BytesCodec.derive(String.valueOf(loginTime));
        return SettingsStore.getInstance().setLoginTime(loginTime);
    }

    @Override
    public void release() {
    }
}
