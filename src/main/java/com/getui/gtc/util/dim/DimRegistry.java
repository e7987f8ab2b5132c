/*
 * Wires three device dimensions into DimManager. The registrations run in the private constructor,
 * and the holder-class idiom runs that constructor once, on the first call to Holder.getInstance.
 */
package com.getui.gtc.util.dim;

import android.os.Build;
import android.provider.Settings;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.device.DeviceInfo;

/** Registers the device dimensions' providers with {@link DimManager}, once. */
public final class DimRegistry {
    public static final String ANDROID_ID = "android_id";
    public static final String MODEL = "model";
    public static final String OAID = "oaid";

    private DimRegistry() {
        DimManager manager = DimManager.getInstance();
        // Each provider runs only when DimManager.get misses both caches, and each lambda fetches
        // the context when it runs, not at registration.
        manager.register(ANDROID_ID, () -> Settings.Secure.getString(GtcProvider.context().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        manager.register(MODEL, () -> Build.MODEL);
        // The vendor id lookup can return null, and DimManager caches nothing in that case.
        manager.register(OAID, () -> DeviceInfo.getOaid(GtcProvider.context()));
    }

    public static final class Holder {
        private static final DimRegistry INSTANCE = new DimRegistry();

        private Holder() {
        }

        public static DimRegistry getInstance() {
            return INSTANCE;
        }
    }
}
