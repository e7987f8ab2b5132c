package com.igexin.push.util;

import com.igexin.base.core.crypto.CipherUtil;
import com.igexin.push.cmd.ClientManager;
import com.igexin.push.core.GlobalState;
import com.igexin.push.network.state.detect.HostDetector;

/** The network's state for the push core, and the sealing of the values it stores. */
public final class NetworkCheck {
    private NetworkCheck() {
    }

    /** Seals a value the settings table keeps, with the key the settings are read back with. */
    public static byte[] encode(byte[] data) {
        return CipherUtil.encrypt(data, GlobalState.cipherKey);
    }

    public static boolean isAvailable() {
        return PushEnvChecker.isNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        return isAvailable();
    }

    /** Whether the server asked for host detection. */
    public static boolean isEnabled() {
        return ClientManager.Holder.getInstance().detectEnabled;
    }

    public static void start() {
        HostDetector.getInstance().start();
    }
}
