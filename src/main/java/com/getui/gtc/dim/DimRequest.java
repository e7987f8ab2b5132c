/*
 * Carries one dimension lookup's parameters from a builder into DimManager.get. These are the key,
 * the RAM and storage age limits in milliseconds, whether an expired cached value may be returned,
 * and whether the registered provider may be called.
 */
package com.getui.gtc.dim;

/** A request for one device dimension, with how old a cached value may be. */
public final class DimRequest {
    final String key;
    final long ramCacheValidTime;
    final long storageCacheValidTime;
    final boolean useExpiredCacheForReserve;
    final AllowSysCall allowSysCall;

    DimRequest(Builder builder) {
        key = builder.key;
        ramCacheValidTime = builder.ramCacheValidTime;
        storageCacheValidTime = builder.storageCacheValidTime;
        useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
        allowSysCall = builder.allowSysCall;
    }

    public static final class Builder {
        private String key;
        /**
         * Defaults: a RAM value counts as fresh below one hour (3600000 ms) and a stored one below
         * one day (86400000 ms). The expired-value fallback is off, and system reads are allowed.
         */
        private long ramCacheValidTime = 60 * 60 * 1000L;
        private long storageCacheValidTime = 24 * 60 * 60 * 1000L;
        private boolean useExpiredCacheForReserve;
        private AllowSysCall allowSysCall = AllowSysCall.ALL_ALLOW;

        /**
         * The key is not checked here. get returns nothing for a key that has no cached entry and
         * no registered provider.
         */
        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder ramCacheValidTime(long millis) {
            ramCacheValidTime = millis;
            return this;
        }

        public Builder storageCacheValidTime(long millis) {
            storageCacheValidTime = millis;
            return this;
        }

        /** When no fresh value can be had, an expired cached one is taken. */
        public Builder useExpiredCacheForReserve(boolean use) {
            useExpiredCacheForReserve = use;
            return this;
        }

        public Builder allowSysCall(AllowSysCall allow) {
            allowSysCall = allow;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
