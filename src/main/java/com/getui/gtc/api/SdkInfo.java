/*
 * Describes one plug-in module as it passes from the caller to the gtc core. A Builder collects
 * the name, version, app id, client id, config address and stub classes, and build() copies them
 * into an SdkInfo. The stub map keeps the order in which stubs were added. ClientCore.load prunes
 * that map in place, so it is the only part that changes after build.
 */
package com.getui.gtc.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** A plug-in module: its name, version, the app id and client id it runs for, its config address and stub classes. */
public final class SdkInfo {
    private final String moduleName;
    private final String version;
    private final String appid;
    private final String cid;
    private final String psUrl;
    private final Map<String, Boolean> stubs;

    SdkInfo(Builder builder) {
        moduleName = builder.moduleName;
        version = builder.version;
        appid = builder.appid;
        cid = builder.cid;
        psUrl = builder.psUrl;
        // The map is copied here, so stubs added to the builder after build() do not reach this
        // object; LinkedHashMap keeps the order in which stubs were added.
        stubs = new LinkedHashMap<>(builder.stubs);
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    /** The module's stub classes, each with whether it runs in its own process. */
    public Map<String, Boolean> getStubs() {
        // Returns the live map, not a copy: ClientCore.load removes missing stub classes through
        // its key iterator, and that removal changes this SdkInfo.
        return stubs;
    }

    public static final class Builder {
        private String moduleName;
        private String version;
        private String appid;
        private String cid;
        private String psUrl;
        private final Map<String, Boolean> stubs = new LinkedHashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        public Builder addStub(String className, boolean separateProcess) {
            // Adding the same class name again replaces its flag but keeps its first position,
            // since LinkedHashMap keeps insertion order on re-put.
            stubs.put(className, separateProcess);
            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
