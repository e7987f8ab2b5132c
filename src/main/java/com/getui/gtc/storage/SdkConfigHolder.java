/*
 * Holds one process-wide SdkConfigStore, created lazily under the Holder's lock, so every report
 * shares the values that store loaded from the settings.
 */
package com.getui.gtc.storage;

/** The reports' view of the gtc core's saved state. */
public final class SdkConfigHolder {
    public final SdkConfigStore store = new SdkConfigStore();

    private SdkConfigHolder() {
    }

    public static final class Holder {
        private static SdkConfigHolder instance;

        private Holder() {
        }

        public static synchronized SdkConfigHolder get() {
            if (instance == null) {
                instance = new SdkConfigHolder();
            }
            return instance;
        }
    }
}
