/*
 * Holds the answer to an alias request. BasicPushStatus's JSON constructor calls parseValue on the
 * value object, which stores the push id and alias.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The answer to an alias request: the push id and the alias now set. */
public class SubAliasStatus extends BasicPushStatus {
    /**
     * parseValue fills these fields from inside the super constructor, so a field initializer here
     * would run afterwards and wipe the parsed values.
     */
    private String pushId;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        // Each field stays null when its key is absent from value.
        alias = value.optString("alias", null);
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
