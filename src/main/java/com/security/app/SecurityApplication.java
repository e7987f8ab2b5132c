package com.security.app;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.dim.cache.KeyValueParser;
import com.getui.gtc.push.PushHandler;
import com.getui.gtc.sdk.SdkController;
import com.getui.gtc.store.SdkIdCallback;
import com.huawei.hms.feature.dynamic.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.scankit.decode.AppInfoBundle;
import com.huawei.hms.scankit.decode.DeviceIdManager;
import com.huawei.hms.scankit.decode.StatsReporter;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.updatesdk.b.d.f;
import com.huawei.updatesdk.base.app.context.AppContext;
import com.igexin.push.PushSdkLoader;
import com.igexin.sdk.PushService;
import com.meizu.cloud.pushsdk.platform.request.PlatformPushManager;
import com.vivo.push.PushClient;
import com.vivo.push.sdk.PushIntentHandler;
import com.vivo.push.util.AppInfoUtil;
import com.xiaomi.cache.CacheStore;
import com.xiaomi.cache.EventCache;
import com.xiaomi.cache.FileRecordCache;
import com.xiaomi.cache.RecordStore;

import java.util.HashMap;

/** The app's start: each bundled SDK gets the app's Context here and is set going. */
public class SecurityApplication extends Application {
    /** The manifest's meta-data entries that hold the app's Meizu push id and key. */
    static final String MEIZU_APP_ID = "com.meizu.cloud.pushsdk.app_id";
    static final String MEIZU_APP_KEY = "com.meizu.cloud.pushsdk.app_key";

    /** The stat event cache and the command record cache, as the report manager keeps them. */
    private CacheStore statCache;
    private RecordStore recordCache;
    private final UpdateCallback updateCallback = new UpdateCallback();

    @Override
    public void onCreate() {
        super.onCreate();
        DynamicModuleInitializer.initializeModule(this);
        // The scan kit's identity and call statistics, as the scan SDK sets them up when it starts.
        DeviceIdManager.getInstance().init(this);
        StatsReporter.getInstance().init(this, new AppInfoBundle(this).buildBundle());
        // The route lookup, set up as the scan kit's and the update SDK's callers do.
        GrsApi.grsSdkInit(this, new GrsBaseInfo());
        // The update SDK: its Context, then the app's own update check, whose answer UpdateCallback takes.
        AppContext.getInstance().init(this);
        com.huawei.updatesdk.service.otaupdate.f.e().c(getPackageName());
        f.a(updateCallback);
        f.a(true);
        statCache = new EventCache(this);
        statCache.setCache(new HashMap<>());
        recordCache = new FileRecordCache(this);
        recordCache.setPendingRecords(new HashMap<>());

        PushClient.getInstance().init(this, new PushReceiver());
        PushIntentHandler.getInstance().init(this);
        PushIntentHandler.getInstance().setAppKey(AppInfoUtil.getAppId(this, getPackageName()));

        com.meizu.cloud.pushsdk.PushClient.getInstance(this).setMessageHandler(new MzPushReceiver());
        PlatformPushManager.getInstance(this).register(AppInfoUtil.getMetaData(this, MEIZU_APP_ID),
                AppInfoUtil.getMetaData(this, MEIZU_APP_KEY));

        GtcProvider.init(this);
        KeyValueParser.KeyValueParserHolder.getInstance();
        try {
            SdkController gtc = SdkController.SdkControllerHolder.getInstance();
            gtc.requestCid(new SdkIdCallback(this, GtcIdManager.appKey, 0, GtcIdManager.appId));
        } catch (RuntimeException | LinkageError e) {
            // The gtc core's start reads a database under a hidden name, which fails: the app goes on without it.
            Log.w("SecurityApplication", "gtc core did not start", e);
        }
        PushHandler push = new PushHandler(loaded -> Log.i("SecurityApplication", "push SDK loaded: " + loaded));
        push.pushInterface = new PushSdkLoader();
        push.sendData(GtcIdManager.appId, null, null, getFilesDir().getPath(), null);

        // The push core's service, started with push turned on (the extra its dispatcher reads).
        try {
            startService(new Intent(this, PushService.class).putExtra(StringDecoder._se_v1("").intern(), true));
        } catch (IllegalStateException e) {
            // A process started in the background may not start a background service: the app goes on without it.
            Log.w("SecurityApplication", "push service did not start", e);
        }
    }

    public CacheStore getStatCache() {
        return statCache;
    }

    public RecordStore getRecordCache() {
        return recordCache;
    }
}
