/*
 * Wraps a possibly null Android Intent so callers can read its action and extras without null
 * checks or escaping exceptions. Each typed getter first checks hasIntent, then reads the extra
 * inside a try block. A missing intent returns the caller's default or an empty string. A thrown
 * exception is logged first and then returns the same fallback.
 */
package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.log.UpdateLog;

public final class IntentWrapper {
    private Intent intent;

    private IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public static IntentWrapper of(Intent intent) {
        return new IntentWrapper(intent);
    }

    public int getInt(String key, int v) {
        if (hasIntent()) {
            try {
                return this.intent.getIntExtra(key, v);
            } catch (Exception e) {
                UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return v;
            }
        }
        return v;
    }

    public String getAction() {
        if (!hasIntent()) {
            return "";
        }
        String action = this.intent.getAction();
        // A null action becomes "" so callers can compare it without their own null check.
        return action == null ? "" : action;
    }

    public String getString(String name) {
        if (hasIntent()) {
            try {
                // getStringExtra gives null for an absent key, so this can still return null even
                // though the no-intent and exception paths give "".
                return this.intent.getStringExtra(name);
            } catch (Exception e) {
                UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return "";
            }
        }
        return "";
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getBooleanExtra(name, defaultValue);
            } catch (Exception e) {
                UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * The int default is widened to long. After an exception the catch only logs, and control
     * falls through to the final return of that same default.
     */
    public long getLong(String name, int defaultValue) {
        if (hasIntent()) {
            try {
                return this.intent.getLongExtra(name, (long) defaultValue);
            } catch (Exception e) {
                UpdateLog.error("", StringDecoder._se_v1("").intern());
            }
        }
        return (long) defaultValue;
    }

    public Bundle getExtras() {
        if (hasIntent()) {
            // Callers must handle null here, both when there is no intent and when the intent
            // carries no extras.
            return this.intent.getExtras();
        }
        return null;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public boolean hasIntent() {
        return this.intent != null;
    }
}
