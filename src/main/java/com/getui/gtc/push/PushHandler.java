/*
 * Hands a bundle of launch values to a push interface on a dedicated background thread and reports
 * whether loadSdk succeeded. The constructor starts a HandlerThread whose handler processes the
 * message, and sendData fills a Bundle and posts it with what set to 0. pushInterface must be
 * assigned before the message is handled, because the handler calls it directly. A separate static
 * helper scans this package's declared services for one whose class extends a given class.
 */
package com.getui.gtc.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.GtPushInterface;

import com.getui.gtc.util.log.DebugLog;

public final class PushHandler {
    /**
     * Filled on the first lookup and shared by all callers, so services read later come from that
     * first snapshot.
     */
    private static PackageInfo packageInfo;

    public GtPushInterface pushInterface;
    public Handler handler;

    public PushHandler(final LoadCallback callback) {
        HandlerThread handlerThread = new HandlerThread(StringDecoder.decode("").intern());
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    // A negative what reports failure without calling loadSdk.
                    if (msg.what < 0) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return;
                    }

                    Bundle data = msg.getData();
                    // If pushInterface is still null the call throws, which the catch below
                    // reports to the callback as false.
                    boolean result = pushInterface.loadSdk(data);

                    if (callback != null) {
                        callback.onResult(result);
                    }

                } catch (Exception e) {
                    DebugLog.error(e);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }

                // Reached after any message with a non-negative what, so each PushHandler serves
                // one load; the early return for a negative what does not reach this line.
                handlerThread.quit();
            }
        };
    }

    /**
     * Finds a declared service of this package whose class extends the given class
     * (searching at most five levels of superclasses).
     */
    public static Pair<ServiceInfo, Class> findServiceForClass(Context context, Class cls) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }

            ServiceInfo[] services = packageInfo.services;

            if (services != null && services.length > 0) {
                for (ServiceInfo serviceInfo : services) {
                    try {
                        Class<?> clz = Class.forName(serviceInfo.name);
                        // The class itself is skipped, so only strict subclasses of cls can match.
                        if (clz == cls) continue;
                        // With depth 5 the loop compares clz and its first four superclasses;
                        // since clz never equals cls here, a match needs cls within four levels
                        // above it.
                        int depth = 5;
                        Class<?> cur = clz;
                        boolean found = false;
                        while (cur != null && cls != null && depth > 0) {
                            if (cur == cls) {
                                found = true;
                                break;
                            }
                            Class superclazz = cur.getSuperclass();
                            if (superclazz != null) {
                                cur = superclazz;
                                --depth;
                            } else {
                                break;
                            }
                        }
                        if (found) {
                            return Pair.create(serviceInfo, clz);
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            }
        } catch (Throwable e) {
            // Only a failed package lookup is logged; a service whose class cannot be loaded is
            // skipped silently by the inner catch.
            DebugLog.LoggerHolder.getInstance().logger.e(StringDecoder.decode("").intern(), e);
        }

        // When nothing matches, a pair of nulls is returned rather than null itself.
        return Pair.create(null, null);
    }

    /**
     * Each of the five values goes under its own key, and what 0 sends the message down the
     * loadSdk path of the handler.
     */
    public final void sendData(String appId, String taskId, String extSplitData, String configPath, String clientProfile) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("").intern(), appId);
        bundle.putString(StringDecoder.decode("").intern(), taskId);
        bundle.putString(StringDecoder.decode("").intern(), extSplitData);
        bundle.putString(StringDecoder.decode("").intern(), configPath);
        bundle.putString(StringDecoder.decode("").intern(), clientProfile);

        Message msg = Message.obtain();

        msg.setData(bundle);
        msg.what = 0;
        // The pooled Message is posted to the handler's thread, so loadSdk runs there and not on
        // the caller's thread.
        msg.setTarget(handler);
        msg.sendToTarget();
    }
}
