/*
 * Holds one report channel's collect URL, its collect flag and a switch object, with a constructor
 * that copies another channel.
 */
package com.huawei.hms.scankit.decode;

/** One report channel: its collect URL, whether it collects, and its switch. */
public class Branch {
    private String collectUrl = "";
    private boolean collect;
    private final Config config = new Config();

    public Branch() {
    }

    /**
     * The config object is final and each channel makes its own, so only the enabled value is
     * copied and turning one channel's switch later leaves the copy alone.
     */
    public Branch(Branch other) {
        this.collectUrl = other.collectUrl;
        this.collect = other.collect;
        this.config.enabled = other.config.enabled;
    }

    public void setString(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
