package com.huawei.hms.framework.network.grs.config;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.b.c;
import com.huawei.hms.framework.network.grs.local.model.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The bundled route configs (the app's, then the SDK's), read once for each package. */
public final class LocalConfigManager {
    private static final Map<String, LocalConfigManager> INSTANCES = new ConcurrentHashMap<>(4);
    private final LocalConfigParser parser;
    private final c sdkParser;

    private LocalConfigManager(Context context, GrsBaseInfo baseInfo) {
        parser = new LocalConfigParser(context, true);
        parser.a(baseInfo);
        sdkParser = new c(context, true);
        sdkParser.a(baseInfo);
    }

    /** Reads the app's route config for its package, unless read already. */
    public static LocalConfigManager init(Context context, GrsBaseInfo baseInfo) {
        LocalConfigManager manager = INSTANCES.get(context.getPackageName());
        if (manager == null) {
            manager = new LocalConfigManager(context, baseInfo);
            INSTANCES.put(context.getPackageName(), manager);
        }
        return manager;
    }

    /** The package's config manager, or null before its {@link #init}. */
    public static LocalConfigManager getInstance(String packageName, GrsBaseInfo baseInfo) {
        return INSTANCES.get(packageName);
    }

    public LocalConfigParser getParser() {
        return parser;
    }

    /** The SDK's own route config, read after the app's. */
    public c getSdkParser() {
        return sdkParser;
    }

    public a getLocalConfig() {
        return parser.a();
    }
}
