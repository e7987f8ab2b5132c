package com.huawei.updatesdk.server;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hae80890c;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyRegistry {
    // 策略注册表
    private static final Map<String, ServerUrlProvider> strategies = new ConcurrentHashMap<>();

    public static ServerUrlProvider getStrategy(String intentAction) {
        if (TextUtils.isEmpty(intentAction)) {
            return new VerifiedPackageProvider();
        }

        if (strategies.containsKey(intentAction)) {
            return strategies.get(intentAction);
        }

        ServerUrlProvider strategy;
        if (Hae80890c._se_v1("").intern().equals(intentAction)) {
            strategy = new AssetUrlProvider();
        } else {
            strategy = new VerifiedPackageProvider();
        }

        strategies.put(intentAction, strategy);
        return strategies.get(intentAction);
    }
}
