package com.getui.gtc.dim.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.getui.gtc.dim.util.Log2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Brand names by maker, the scan-mode receiver, and the vendor device id. */
public final class DeviceInfo {
    public static final Map<String, String> publicBrandMap = new ConcurrentHashMap<>();
    public static final Map<String, String> extraBrandMap = new ConcurrentHashMap<>();

    /** Logs each scan-mode change it is sent. */
    public static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.debug("scan mode: " + intent.getExtras());
        }
    };

    private DeviceInfo() {
    }

    /** The vendor's device id: binds its service, then asks for the id; null where there is none. */
    public static String getOaid(Context context) {
        IdentifierManager.appContext = context.getApplicationContext();
        IdentifierManager.fetchEnabled = true;
        if (IdentifierManager.source != null) {
            IdentifierManager.source.getIccid(IdentifierManager.appContext);
        }
        return IdentifierManager.isAvailable() ? IdentifierManager.getOaid() : null;
    }
}
