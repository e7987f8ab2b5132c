/*
 * Holds one module's config request. The builder fixes the URL and the moduleName, cid, version
 * and appId fields. callback and prepare then add the outcome listener and the JSON body before
 * RequestExecutor.execute sends the request.
 */
package com.getui.gtc.request;

import org.json.JSONException;
import org.json.JSONObject;

/** A module's config request: where it goes, who asks, and the callback of its outcome. */
public final class Request2 {
    final String url;
    final String moduleName;
    final String cid;
    final String version;
    final String appId;
    Callback callback;
    String body;

    Request2(Builder builder) {
        url = builder.url;
        moduleName = builder.moduleName;
        cid = builder.cid;
        version = builder.version;
        appId = builder.appId;
    }

    /**
     * A null callback leaves the request without a listener, and the executor checks for that
     * before each call.
     */
    public Request2 callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Builds the JSON body the request sends. */
    public Request2 prepare() {
        // prepare must run before execute, because the executor posts body as it stands. A null
        // field is left out of the body, since JSONObject.put with a null value removes the key.
        try {
            body = new JSONObject().put("moduleName", moduleName).put("cid", cid).put("version", version)
                    .put("appId", appId).toString();
        } catch (JSONException e) {
            // With a literal name and string values, put has no case here in which it throws, so a
            // failure is turned into an unchecked error.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public static final class Builder {
        private String url;
        private String moduleName;
        private String cid;
        private String version;
        private String appId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Request2 build() {
            return new Request2(this);
        }
    }
}
