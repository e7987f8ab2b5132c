/*
 * Describes an action that runs after a delay. fromJson builds one from a JSON string, copying the
 * action id, type and do-action id when present and converting a delay given in seconds to
 * milliseconds.
 */
package com.igexin.push.core.bean;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimedActionBean extends BaseActionBean {
    private long delay;

    private long getDelay() {
        return delay;
    }

    /**
     * Returns null for a null or empty string and throws JSONException for malformed JSON. Missing
     * keys leave their fields unset.
     */
    private static TimedActionBean fromJson(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) return null;

        TimedActionBean tab = new TimedActionBean();
        JSONObject json = new JSONObject(jsonStr);

        String actionIdKey = StringDecoder._se_v1("").intern();
        if (json.has(actionIdKey)) tab.setActionId(json.getString(actionIdKey));

        String typeKey = StringDecoder._se_v1("").intern();
        if (json.has(typeKey)) tab.setType(json.getString(typeKey));

        String doActionIdKey = StringDecoder._se_v1("").intern();
        if (json.has(doActionIdKey)) tab.setDoActionId(json.getString(doActionIdKey));

        // The delay defaults to 200 ms and stays at that value when the JSON gives zero or a
        // negative number. Otherwise the seconds are multiplied by 1000 and truncated: 1.5 gives
        // 1500, and 0.0004 gives 0.
        long delay = 200L;
        String delayKey = StringDecoder._se_v1("").intern();
        if (json.has(delayKey)) {
            double delayInSec = json.getDouble(delayKey);
            if (!(delayInSec <= 0.0)) delay = (long) (delayInSec * 1000.0D);
        }
        tab.setDelay(delay);
        return tab;
    }

    private void setDelay(long delay) {
        this.delay = delay;
    }
}
