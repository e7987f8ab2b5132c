/*
 * Holds a notification's title, body, url and action strings, which are built through the nested
 * Builder and flattened to a JSON string by toJson. The Builder only collects values, and the
 * ContentInfo(Builder) constructor turns null or empty ones into "". Instances built that way
 * therefore never hold null, while the no-argument constructor leaves all four fields null.
 */
package com.meizu.cloud.pushsdk.handler.payload;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.common.json.JsonParams;

public class ContentInfo {
    private String title;
    private String body;
    private String url;
    private String action;

    public ContentInfo() {
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so setTitle(null) and setTitle("") both end
     * up as title "".
     */
    public ContentInfo(Builder builder) {
        this.title = TextUtils.isEmpty(builder.title) ? "" : builder.title;
        this.body = TextUtils.isEmpty(builder.body) ? "" : builder.body;
        this.url = TextUtils.isEmpty(builder.url) ? "" : builder.url;
        this.action = TextUtils.isEmpty(builder.action) ? "" : builder.action;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter returns the same Builder so calls chain, as in
     * builder().setTitle(t).setUrl(u).build(); fields left unset stay null until the constructor
     * replaces them with "".
     */
    public static class Builder {
        private String title;
        private String body;
        private String url;
        private String action;

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public ContentInfo build() {
            return new ContentInfo(this);
        }

        public Builder setBody(final String body) {
            this.body = body;
            return this;
        }

        public Builder setUrl(final String url) {
            this.url = url;
            return this;
        }

        public Builder setAction(final String action) {
            this.action = action;
            return this;
        }
    }

    /**
     * Puts the four fields into one JsonParams under keys produced by StringDecoder, in the order
     * title, body, url, action, and returns its string form.
     */
    public String toJson() {
        JsonParams jsonParams = new JsonParams();
        String key = StringDecoder._se_v1("").intern();
        String value = this.title;
        jsonParams.put(key, value);
        String key1 = StringDecoder._se_v1("").intern();
        String value1 = this.body;
        jsonParams.put(key1, value1);
        String key2 = StringDecoder._se_v1("").intern();
        String value2 = this.url;
        jsonParams.put(key2, value2);
        String key3 = StringDecoder._se_v1("").intern();
        String value3 = this.action;
        jsonParams.put(key3, value3);
        return jsonParams.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }
}
