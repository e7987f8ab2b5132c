/*
 * Gives the client id code a view of the gtc core's saved state. The holder lazily wraps the store
 * of the storage package's SdkConfigHolder, so both share one store object.
 */
package com.getui.gtc.data;

/** The client id's view of the gtc core's saved state. */
public final class SdkConfig {
    public final SdkConfigStore store;

    private SdkConfig(SdkConfigStore store) {
        this.store = store;
    }

    public static final class SdkConfigHolder {
        private static SdkConfig instance;

        private SdkConfigHolder() {
        }

        /**
         * Synchronized lazy creation, so every caller gets the same instance over the same store.
         */
        public static synchronized SdkConfig get() {
            if (instance == null) {
                instance = new SdkConfig(com.getui.gtc.storage.SdkConfigHolder.Holder.get().store);
            }
            return instance;
        }
    }
}
