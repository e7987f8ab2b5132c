/*
 * Computes how long to wait before the next connection attempt. It reads quiet hours, expiry and
 * network state from PushEnvChecker, copies the network flag into GlobalState and logs all five
 * conditions. If any condition blocks a reconnect, it returns a fixed 1200000 ms. Otherwise it
 * advances GlobalState.reconnectDelay by a tiered step and returns the new value, so each call
 * lengthens the next delay until the cap.
 */
package com.igexin.push.cmd;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.core.GlobalState;
import com.igexin.push.util.PushEnvChecker;

import apkmanager.stringen.v1.StringDecoder;

public final class IntervalProvider implements IntervalSource {

    public static final String separator = "";

    @Override
    public final long nextDelay() {
        boolean inQuietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushEnvChecker.isExpired();
        boolean isNetworkConnected = PushEnvChecker.isNetworkConnected();
        // The fresh network flag is stored in shared state before the check below, so that check
        // and any other readers of GlobalState see the current value.
        GlobalState.networkConnected = isNetworkConnected;
        StringBuilder append = new StringBuilder(StringDecoder.decode("").intern());
        append = append.append(GlobalState.pushEnabled);
        append = append.append(StringDecoder.decode("").intern());
        append = append.append(GlobalState.serviceActive);
        append = append.append(StringDecoder.decode("").intern());
        append = append.append(inQuietHours);
        append = append.append(StringDecoder.decode("").intern());
        append = append.append(expired);
        append = append.append(StringDecoder.decode("").intern());
        append = append.append(GlobalState.networkConnected);
        Logger2.log(append.toString());
        // A reconnect needs the network up, push enabled, the service active, no quiet hours and
        // an expired state; if any one fails, the stored delay is left untouched.
        if (!GlobalState.networkConnected || !GlobalState.pushEnabled || !GlobalState.serviceActive || inQuietHours || !expired) {
            Logger2.logFormat(StringDecoder.decode("").intern(), new Object[0]);
            return 1200000;
        }
        // Back-off grows with the current delay and is capped at 1200000 ms.
        long invokeInterval;
        // Starting from 0, successive calls give 1, 151, 301, 801, and so on; 25000 becomes 26500
        // and 100000 becomes 220000.
        if (GlobalState.reconnectDelay <= 0) {
            invokeInterval = 1;
        } else if (GlobalState.reconnectDelay <= 300) {
            invokeInterval = GlobalState.reconnectDelay + 150;
        } else if (GlobalState.reconnectDelay <= 10000) {
            invokeInterval = GlobalState.reconnectDelay + 500;
        } else if (GlobalState.reconnectDelay <= 30000) {
            invokeInterval = GlobalState.reconnectDelay + 1500;
        } else {
            invokeInterval = GlobalState.reconnectDelay + 120000;
        }
        GlobalState.reconnectDelay = invokeInterval;
        // The clamp runs after the new delay is stored: 1150000 + 120000 = 1270000 is saved as
        // 1200000. From then on, each call returns 1200000.
        if (GlobalState.reconnectDelay > 1200000) {
            GlobalState.reconnectDelay = 1200000;
        }
        String text = String.valueOf(GlobalState.reconnectDelay);
        Logger2.log(StringDecoder.decode("").intern().concat(text));
        return GlobalState.reconnectDelay;
    }
}
