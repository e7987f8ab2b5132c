/*
 * Loads the stored report events for an app id and region, uploads each group through an
 * EventReporter, and then deletes the uploaded records from two stores. The refresh decision from
 * ConfigChecks is taken once at the start and steers both ends of the run. When a refresh is due,
 * the region is replaced by a default value before loading, so the stores are cleared without a
 * per-app key. At the end of such a run the device id and the token are refreshed.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class CacheSyncTask implements Task {
    public Context context = AppContext.getContext();

    public String appId;

    public String region;

    public String url;

    public CacheSyncTask(String appId, String region, String url) {
        this.appId = appId;
        this.region = region;
        this.url = url;
    }

    private void uploadEntries(String type, List<ReportItem> entries) {
        // Each map key encodes a folder and an id that ScanUtils.splitPair separates, so every
        // group gets its own reporter with its own destination values.
        Pair<String, String> pair = ScanUtils.splitPair(type);
        String moduleFolder = pair.first;
        String prId = pair.second;
        EventReporter reporter = new EventReporter(entries, moduleFolder, prId, url);
        reporter.report();
    }

    @Override
    public void run() {
        String tag = StringDecoder._se_v1("").intern();
        Logger2.logInfo(tag, StringDecoder._se_v1("").intern());
        // Computed only once, so the region swap before loading and the id refresh after deletion
        // both follow the same decision.
        boolean checked = ConfigChecks.isRefreshDue(this.context);
        String defaultRegion = StringDecoder._se_v1("").intern();
        if (checked) {
            Logger2.logInfo(tag, StringDecoder._se_v1("").intern());
            this.region = defaultRegion;
        }
        String firstStore = StringDecoder._se_v1("").intern();
        Map<String, List<ReportItem>> map = EventStore.loadEvents(this.context, firstStore, this.appId, this.region);
        // An empty result returns before any deletion and before the id and token refresh, so a
        // due refresh is also skipped when nothing is stored.
        if (map.size() == 0) {
            Object[] args = new Object[]{this.appId, this.region};
            Logger2.logFormatted(tag, StringDecoder._se_v1("").intern(), args);
            return;
        }
        for (Map.Entry<String, List<ReportItem>> entry : map.entrySet()) {
            this.uploadEntries(entry.getKey(), entry.getValue());
        }
        String secondStore = StringDecoder._se_v1("").intern();
        // The region matches the default either because a refresh replaced it or because the
        // caller passed that value; in both cases removal gets an empty key array instead of the
        // app and region key.
        if (defaultRegion.equals(this.region)) {
            DataStore.remove(this.context, secondStore, new String[0]);
            DataStore.remove(this.context, firstStore, new String[0]);
        } else {
            // Built from the same appId and region given to loadEvents, so only that app's records
            // are removed from both stores.
            String key = ScanUtils.joinPair(this.appId, this.region);
            DataStore.remove(this.context, secondStore, key);
            DataStore.remove(this.context, firstStore, key);
        }
        if (checked) {
            Logger2.logInfo(tag, StringDecoder._se_v1("").intern());
            DeviceIdentityCache.getInstance().refreshId();
            // Reads the current token and writes it straight back through setToken.
            String token = TokenManager.INSTANCE.getToken();
            TokenManager.INSTANCE.setToken(token);
        }
    }
}
