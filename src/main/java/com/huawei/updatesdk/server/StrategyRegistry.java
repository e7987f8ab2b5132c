/*
 * Maps an intent action to a strategy object, creating one per action on first request and reusing
 * it on later calls.
 */
package com.huawei.updatesdk.server;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.updatesdk.b.e.a;
import com.huawei.updatesdk.b.e.b;
import com.huawei.updatesdk.b.e.c;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyRegistry {
    // 策略注册表
    private static final Map<String, a> strategies = new ConcurrentHashMap<>();

    public static a getStrategy(String intentAction) {
        if (TextUtils.isEmpty(intentAction)) {
            // A null or empty action gets a fresh c on each call and is never cached.
            return new c();
        }

        if (strategies.containsKey(intentAction)) {
            return strategies.get(intentAction);
        }

        a strategy;
        // Only one configured action maps to b; every other non-empty action maps to c.
        if (Hae80890c._se_v1("").intern().equals(intentAction)) {
            strategy = new b();
        } else {
            strategy = new c();
        }

        strategies.put(intentAction, strategy);
        return strategies.get(intentAction);
    }
}
