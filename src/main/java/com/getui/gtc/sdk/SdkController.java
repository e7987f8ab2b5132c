/*
 * Runs SDK work on one background HandlerThread, so callers never block on the engine. The
 * constructor starts that thread, initialises the ID manager, config loader and task scheduler,
 * then posts the loading of this module's own SdkInfo into ClientCore. The public methods only
 * post runnables, so they run in call order after that first load. removeBindings finds config
 * items by id in the stored dynamic config, unloads their content from the engine and writes each
 * group back without them. Errors inside tasks are logged, not thrown.
 */
package com.getui.gtc.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.collect.TaskScheduler;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.core.ClientCore;
import com.getui.gtc.dyc.store.DycStore;
import com.getui.gtc.entity.ConfigGroup;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.settings.DimConfigLoader;
import com.getui.gtc.util.log.DebugLog;

import java.util.Arrays;
import java.util.Map;

public final class SdkController {
    private final Handler handler;
    final ClientCore engine;

    private SdkController() {
        // The worker is never quit in this code, so it lives as long as the process.
        HandlerThread worker = new HandlerThread(StringDecoder._se_v1("").intern());
        worker.start();
        handler = new Handler(worker.getLooper());

        engine = ClientCore.ClientCoreHolder.getInstance();
        GtcIdManager.initialize();
        DimConfigLoader.SingletonHolder.getInstance();
        TaskScheduler.start();
        // Posted rather than run inline, so construction returns before the engine load finishes.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                final String className = StringDecoder._se_v1("").intern();
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(StringDecoder._se_v1("").intern())
                            .version(StringDecoder._se_v1("").intern())
                            .appid(GtcIdManager.appId)
                            .cid(GtcIdManager.clientId)
                            .psUrl(String.format(StringDecoder._se_v1("").intern(), ServerManager.getServer(StringDecoder._se_v1("").intern())));
                    // the stub is only registered when its class is present
                    try {
                        // The stub is added only if its class can be loaded; otherwise the builder
                        // is built without it.
                        Class.forName(className);
                        builder.addStub(className, false);
                    } catch (ClassNotFoundException e) {
                        // ignored
                    }
                    engine.load(builder.build());
                } catch (Throwable e) {
                    DebugLog.error(e);
                }
            }
        });
    }

    public final String requestCid(final GtcIdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    GtcIdManager.addCallback(callback);
                } catch (Exception e) {
                    DebugLog.warn(e);
                }
            }
        });
        // Returns whatever clientId holds right now, without waiting for the callback registration
        // posted above.
        return GtcIdManager.clientId;
    }

    public final void initSdk(final SdkInfo info) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    engine.load(info);
                } catch (Throwable e) {
                    DebugLog.error(e);
                }
            }
        });
    }

    public final void removeBindings(final int[] ids) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Null ids are ignored, and an empty array loops zero times.
                    if (ids == null) {
                        return;
                    }

                    DebugLog.log(StringDecoder._se_v1("").intern() + Arrays.toString(ids));

                    for (int id : ids) {
                        // The store is re-read for every id, so a group rewritten for an earlier
                        // id is seen in its updated form.
                        Map<String, Map<String, String>> configMap = DycStore.readAll(GtcProvider.context());
                        if (configMap == null) {
                            // A null store ends the whole task, so the remaining ids are not
                            // processed.
                            return;
                        }

                        for (Map.Entry<String, Map<String, String>> entry : configMap.entrySet()) {
                            Map<String, String> map = entry.getValue();
                            if (map == null) {
                                continue;
                            }

                            ConfigGroup group = ConfigGroup.parse(map);
                            if (group == null) {
                                continue;
                            }

                            ConfigGroup.ConfigItem item = group.getItem(id);
                            if (item == null) {
                                continue;
                            }

                            DebugLog.log(StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern());

                            // The item's content is unloaded from the engine before its binding is
                            // removed from the stored group.
                            engine.unload(item.content);

                            // remove the binding object
                            group.items.remove(id);
                            // The updated group is serialised back into the map, and the whole map
                            // is written under its original store key.
                            map.put(StringDecoder._se_v1("").intern(), group.toJson());
                            DycStore.write(GtcProvider.context(), entry.getKey(), map);
                            // Only the first group in the map's iteration order that holds this id
                            // is changed.
                            break;
                        }
                    }
                } catch (Throwable e) {
                    DebugLog.error(e);
                }
            }
        });
    }

    public static final class SdkControllerHolder {
        /**
         * The first getInstance builds the controller, which starts the worker thread and the
         * initial load.
         */
        private static final SdkController instance = new SdkController();
        public static SdkController getInstance() {
            return instance;
        }
    }
}
