/*
 * Collects scan-event statistics and hands them to ScanReporter2 for upload. init stores the
 * application context and config, then stamps a start time on a new InfoProvider only when
 * reporting is enabled and server resolution succeeds. report counts each event under its key and
 * sends it at most once per second per key, or at once on the first report, merging device, app
 * and aggregated counter fields. startReporting and stopReporting open and close a session id and
 * a per-key Timer that runs FlushTask. The static lastReportTimes and timers maps are shared
 * across calls, while eventCounters belongs to the single instance.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class StatsReporter {
    /**
     * Holds, per event key, the time in milliseconds of the last sent report; a new key is seeded
     * with 0 so its first gap check measures from the epoch. stopReporting clears every key.
     */
    public static volatile Map<String, Long> lastReportTimes = new HashMap<>();

    public static volatile StatsReporter instance = new StatsReporter();

    /**
     * Lets the first report after construction or after stopReporting skip the one-second gap.
     */
    public volatile boolean firstReport = true;

    /**
     * Created by startReporting and cleared by stopReporting; fillEvent copies it into every
     * event, so events outside a session carry null.
     */
    public String sessionId = null;// uuid 扫描session

    /**
     * Set by init; fillEvent and checkServer dereference it, so init must run before them.
     */
    public AppInfo config;

    public GrsBaseInfo grsBaseInfo;

    /**
     * Becomes true after the first resolution attempt even when no URL was found, so later
     * checkServer calls return true without retrying.
     */
    public volatile boolean grsInited = false;

    public Context context;

    /**
     * Per event key, three counters under decoded keys: total events, failed events and summed
     * elapsed milliseconds. It is a plain HashMap with no locking.
     */
    public Map<String, Map<String, Long>> eventCounters = new HashMap<>();

    public static Map<String, Timer> timers = new HashMap<String, Timer>();

    public static StatsReporter getInstance() {
        return instance;
    }

    /**
     * The start time is left unset when reporting is disabled or checkServer returns false, and
     * report ignores providers whose start time is null.
     */
    public InfoProvider init(Context context, Bundle bundle) {
        this.context = context.getApplicationContext();
        this.config = DeviceInfo.fromBundle(context, bundle);

        InfoProvider infoProvider = new InfoProvider();

        if (isDisabled()) {
            return infoProvider;
        }

        if (!checkServer(context)) {
            return infoProvider;
        }

        long st = System.currentTimeMillis();
        infoProvider.setStartTime(String.valueOf(st));

        return infoProvider;
    }

    /**
     * Creates the counter map on the first event of a key with total and time at zero, then adds
     * one to the total, adds one to the failures when the event failed, and adds the milliseconds
     * since the start time; for example, start 1000 and now 1250 adds 250. A non-numeric start
     * time throws NumberFormatException.
     */
    public final void countEvent(InfoProvider infoProvider) {
        String ek = infoProvider.getEventKey();
        Map<String, Long> counter = eventCounters.get(ek);

        String timeKey = StringDecoder._se_v1("").intern();
        String totalKey = StringDecoder._se_v1("").intern();
        if (counter == null) {
            counter = new HashMap<>();
            counter.put(totalKey, 0L);
            counter.put(timeKey, 0L);

            eventCounters.put(ek, counter);
        }

        // incr total
        long event_total = counter.get(totalKey) == null ? 0 : counter.get(totalKey);
        counter.put(totalKey, event_total + 1L);

        // incr failed
        String failKey = StringDecoder._se_v1("").intern();
        // The failure counter is not pre-seeded, so a missing entry counts as 0.
        long failed = counter.get(failKey) == null ? 0 : counter.get(failKey);

        if (!infoProvider.isSuccess()) {
            counter.put(failKey, failed + 1L);
        }

        // +execTime
        long et = System.currentTimeMillis() - Long.parseLong(infoProvider.getStartTime());
        long timer = counter.get(timeKey) != null ? counter.get(timeKey) : 0L;
        timer += et;

        counter.put(timeKey, timer);

        eventCounters.put(ek, counter);
    }

    /**
     * Needs config and context from init; the elapsed time passed in becomes the cost time.
     */
    public final void fillEvent(InfoProvider infoProvider, long et) {
        infoProvider.setCostTime(String.valueOf(et));

        infoProvider.setPackageName(config.packageName);
        infoProvider.setAppId(config.appId);
        infoProvider.setVersionName(config.versionName);
        infoProvider.setSdkVersion(config.sdkVersion);

        infoProvider.setNetworkType(DeviceInfo.getNetworkType(context));
        infoProvider.setDeviceModel(DeviceInfo.getDeviceModel());
        infoProvider.setOsVersion(DeviceInfo.getOsVersion());
        infoProvider.setDeviceBrand(DeviceInfo.getDeviceBrand());
        infoProvider.setRomVersion(DeviceInfo.getReflectedValue());
        infoProvider.setDeviceType(DeviceInfo.getDeviceType());
        infoProvider.setCountry(config.country);
        infoProvider.setExtraInfo("");

        infoProvider.setSessionId(sessionId);
        infoProvider.setAppName(DeviceInfo.getAppName(context));
    }

    /**
     * Repeated calls with the same key keep the existing Timer. A new Timer runs FlushTask at once
     * and then every 5000 ms.
     */
    public void startReporting(String tsdk) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }

        Timer timer = timers.get(tsdk);
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new FlushTask();
            timer.schedule(timerTask, 0, 5000);

            timers.put(tsdk, timer);

            Logger2.info(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + timer + StringDecoder._se_v1("").intern() + tsdk);
        }

        // Drops earlier counts so the session starts from zero.
        if (eventCounters.containsKey(tsdk)) {
            eventCounters.remove(tsdk);
        }
    }

    /**
     * Adds nothing when the key has no counters. For total 4, failed 1 and time 1000 it writes 4,
     * 1, an average of 250 (integer division), the current time, and a formatted success count of
     * 3.
     */
    public final void fillStats(String tsdk, LinkedHashMap<String, String> requestParams) {
        Map<String, Long> counter = eventCounters.get(tsdk);
        if (counter != null) {
            String totalKey = StringDecoder._se_v1("").intern();

            long total = counter.get(totalKey) == null ? 0 : counter.get(totalKey);
            requestParams.put(totalKey, String.valueOf(total));

            String failKey = StringDecoder._se_v1("").intern();
            long failed = counter.get(failKey) == null ? 0 : counter.get(failKey);
            requestParams.put(failKey, String.valueOf(failed));

            String timeKey = StringDecoder._se_v1("").intern();
            long totalTimeConsumed = counter.get(timeKey) == null ? 0 : counter.get(timeKey);
            // Guards the division when no events were counted.
            long execTime = total != 0 ? totalTimeConsumed / total : 0;

            requestParams.put(StringDecoder._se_v1("").intern(), String.valueOf(execTime));

            String ts = String.valueOf(System.currentTimeMillis());
            requestParams.put(StringDecoder._se_v1("").intern(), ts);

            String successRate = String.valueOf(total - failed);

            requestParams.put(StringDecoder._se_v1("").intern(),
                    String.format(StringDecoder._se_v1("").intern(), successRate));
        }
    }

    /**
     * Reads a system property with a decoded default, and maps two decoded values back to that
     * default. A property matching one decoded value enables reporting; otherwise the config's
     * uploadEnabled decides, and with no config reporting counts as disabled.
     */
    public final boolean isDisabled() {
        String defaultState = StringDecoder._se_v1("").intern();
        String systemService = SystemPropUtils.getProperty(
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                defaultState);
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(
                systemService)
                || StringDecoder._se_v1("").intern().equalsIgnoreCase(
                        systemService)) {
            systemService = defaultState;
        }

        String TAG = StringDecoder._se_v1("").intern();
        String content = StringDecoder._se_v1("").intern() + systemService;

        Logger2.debug(TAG, content);

        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(systemService)) {
            return false;
        } else if (this.config != null) {
            Logger2.debug(TAG, StrBuilder.create(StringDecoder._se_v1("").intern())
                    .append(this.config.uploadEnabled)
                    .toString());
            return !this.config.uploadEnabled;
        }

        Logger2.debug(TAG, StringDecoder._se_v1("").intern());
        return true;
    }

    /**
     * Returns true at once when reporting is disabled or resolution was already tried. Otherwise
     * it builds GrsBaseInfo once, initializes GRS, resolves one URL synchronously, and returns
     * whether ScanReporter2 started with it; an empty result returns false.
     */
    public final boolean checkServer(Context context) {
        if (isDisabled()) return true;

        if (grsInited) return true;

        String TAG = StringDecoder._se_v1("").intern();

        Logger2.debug(TAG, StringDecoder._se_v1("").intern());
        if (grsBaseInfo == null) {
            grsBaseInfo = new GrsBaseInfo();
            String country = this.config.country;
            Logger2.info(TAG, StringDecoder._se_v1("").intern() + country);
            if (country != null && !country.isEmpty()
                    && !StringDecoder._se_v1("").intern().equals(country)) {
                // Locale.ENGLISH keeps the upper-casing independent of the device locale.
                grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
            }
        }

        GrsApi.grsSdkInit(context, grsBaseInfo);

        String grsServiceName = StringDecoder._se_v1("").intern();
        String grsKey = StringDecoder._se_v1("").intern();
        String grsUrl = GrsApi.synGetGrsUrl(grsServiceName, grsKey);

        String content = StringDecoder._se_v1("").intern() + grsUrl
                + StringDecoder._se_v1("").intern() + grsServiceName;

        Logger2.debug(TAG, content);

        this.grsInited = true;

        if (grsUrl != null && !grsUrl.isEmpty()) {
            List<String> urls = new ArrayList<>();
            urls.add(grsUrl);

            ScanReporter2 reporter2 = ScanReporter2.instance;

            return reporter2.start(context, urls);
        } else {
            Logger2.debug(TAG, StrBuilder.create(StringDecoder._se_v1("").intern())
                    .append(grsBaseInfo.getSerCountry())
                    .toString());
        }

        return false;
    }

    /**
     * Returns silently when reporting is disabled or the provider has no start time.
     */
    public void report(InfoProvider infoProvider) {
        String THEN = StringDecoder._se_v1("").intern();
        String NOW = StringDecoder._se_v1("").intern();

        try {
            if (isDisabled()) {
                return;
            }

            if (infoProvider.getStartTime() == null) {
                return;
            }

            countEvent(infoProvider);

            // 每条消息间隔1秒
            long now = System.currentTimeMillis();
            String ek = infoProvider.getEventKey();

            if (null != lastReportTimes) {
                Long lastTime = lastReportTimes.get(ek);
                if (lastTime == null) {
                    lastTime = 0L;
                    lastReportTimes.put(ek, lastTime);
                }

                // With a last send at 10000, an event at 10800 is only counted, since 800 is not
                // over 1000; one at 11001 is sent and carries the counts gathered meanwhile.
                if (this.firstReport || (now - lastTime) > 1000) {
                    long et = now - Long.parseLong(infoProvider.getStartTime());

                    fillEvent(infoProvider, et);

                    LinkedHashMap<String, String> requestParams = DeviceInfo.toMap(infoProvider);

                    fillStats(ek, requestParams);

                    ScanReporter2 reporter2 = ScanReporter2.instance;

                    reporter2.logEvent(1, THEN, requestParams);
                    // Both calls receive the same parameter map.
                    reporter2.logEvent(0, THEN, requestParams);

                    this.firstReport = false;

                    Logger2.debug(NOW, requestParams.toString());
                    lastReportTimes.put(ek, now);
                    // Counters are removed after sending, so each report covers only the events
                    // since the previous send.
                    if (eventCounters.containsKey(ek)) {
                        eventCounters.remove(ek);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a bad start time, ends here and is only logged.
            Log.e(NOW, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Resets the gap state for all keys, not just this one. A Timer for this key is flushed
     * (unless reporting is disabled), cancelled and removed. Event counters are left in place.
     */
    public void stopReporting(String tsdk) {
        if (this.sessionId != null) {
            this.sessionId = null;
        }

        this.firstReport = true;
        lastReportTimes.clear();

        Timer timer = timers.get(tsdk);
        if (timer != null) {
            if (!isDisabled()) {
                ScanReporter2 reporter2 = ScanReporter2.instance;
                reporter2.flush();
            }
            Logger2.info(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + timer + StringDecoder._se_v1("").intern() + tsdk);
            timer.cancel();
            timers.remove(tsdk);
        }
    }

    /**
     * Takes the first service that matches a decoded intent action and checks whether its package
     * has ApplicationInfo.FLAG_SYSTEM (bit 1). It returns isDisabled() only for a system package
     * with config set; every other case returns false.
     */
    public boolean isSystemServiceAvailable(Context context) {
        PackageManager pm = context.getPackageManager();

        boolean serviceIsAvailable = false;

        List<ResolveInfo> servicesList = pm
                .queryIntentServices(new Intent(StringDecoder._se_v1("").intern()),
                        PackageManager.GET_META_DATA);
        Pair<String, ResolveInfo> service = null;
        if (servicesList.size() != 0) {
            // Only the first match is used; the loop breaks after one element.
            for (ResolveInfo resolveInfo : servicesList) {
                service = new Pair<String, ResolveInfo>(
                        resolveInfo.serviceInfo.applicationInfo.packageName, resolveInfo);
                break;
            }
        }

        String TAG = StringDecoder._se_v1("").intern();
        if (service != null) {
            String packageName = service.first;
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 0).applicationInfo;
                if ((applicationInfo.flags & 1) != 0) {
                    serviceIsAvailable = true;
                }
            } catch (Exception localException) {
                String content = StringDecoder._se_v1("").intern() + localException;
                Logger2.warn(TAG, content);
            }
        }

        if (serviceIsAvailable && this.config != null) {
            Logger2.debug(TAG, StrBuilder.create(StringDecoder._se_v1("").intern())
                    .append(this.config.uploadEnabled)
                    .toString());
            return isDisabled();
        }

        return false;
    }
}
