/*
 * Holds one process-wide entry made of asset text plus a token and a hash derived from it, and
 * refresh() fills and renews that entry. The first refresh reads the asset file and creates the
 * token and hash. Later refreshes change nothing until the stored timestamp is older than the
 * limit; then they renew token and hash over the already cached content. The getters read the
 * entry directly, so they return null or 0 until a refresh succeeds.
 */
package com.huawei.hms.scankit.decode;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class ConfigCache {
    public static ConfigCache instance = new ConfigCache();
    public Entry entry = new Entry();

    /**
     * The setters write through ConfigCache.this.entry, which is the outer cache's current entry,
     * rather than to the receiver itself.
     */
    class Entry {
        public String content;
        public String token;
        public String hash;
        public long timestamp = 0;

        public Entry() {
        }

        public void setTimestamp(long value) {
            ConfigCache.this.entry.timestamp = value;
        }

        public void setContent(String value) {
            ConfigCache.this.entry.content = value;
        }

        public void setToken(String value) {
            ConfigCache.this.entry.token = value;
        }

        public void setHash(String hash2) {
            ConfigCache.this.entry.hash = hash2;
        }
    }

    public static Entry entryOf(ConfigCache cache) {
        return cache.entry;
    }

    /**
     * Returns null when the asset cannot be opened or read, and the stream is handed to
     * closeQuietly on every path.
     */
    private String loadFromAssets() {
        InputStream assetInputStream = null;
        String str = null;
        try {
            assetInputStream = AppContext.get().getResources().getAssets()
                                .open(StringDecoder._se_v1("").intern());
            str = IoUtils2.readStreamText(assetInputStream);
        } catch (IOException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        } finally {
            IoUtils2.closeQuietly(assetInputStream);
        }
        return str;
    }

    public String getToken() {
        return this.entry.token;
    }

    public String getHash() {
        return this.entry.hash;
    }

    public long getTimestamp() {
        return this.entry.timestamp;
    }

    public void refresh() {
        long curTimeStamp = System.currentTimeMillis();
        long lastCacheTimeStamp = getTimestamp();
        // A zero timestamp marks an entry that was never filled. An empty or missing asset returns
        // early and keeps it at zero, so the next call tries again.
        if (lastCacheTimeStamp == 0) {
            String content = loadFromAssets();
            if (TextUtils.isEmpty(content)) {
                Logger2.warn(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                return;
            }
            String token = Hasher.getInstance()
                    .createToken(Hasher.ConfigKey.TOKEN);
            String hash = Hasher.getInstance()
                    .forType(Hasher.ConfigKey.HASH)
                    .hash(content, token);
            this.entry.setContent(content);
            this.entry.setTimestamp(curTimeStamp);
            this.entry.setToken(token);
            this.entry.setHash(hash);
        } else if (curTimeStamp - lastCacheTimeStamp > 43200000) {
            // token and hash are renewed once they are older than 12 hours
            String lastContent = this.entry.content;
            String token2 = Hasher.getInstance()
                    .createToken(Hasher.ConfigKey.TOKEN);
            String hash2 = Hasher.getInstance()
                    .forType(Hasher.ConfigKey.HASH)
                    .hash(lastContent, token2);
            this.entry.setTimestamp(curTimeStamp);
            this.entry.setToken(token2);
            this.entry.setHash(hash2);
        }
    }
}
