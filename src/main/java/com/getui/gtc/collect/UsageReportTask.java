package com.getui.gtc.collect;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.net.ServerReporter;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.storage.SdkConfigHolder;
import com.getui.gtc.storage.SdkConfigStore;
import com.getui.gtc.util.log.DebugLog;
import com.getui.gtc.settings.DimConfigLoader;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class UsageReportTask implements PeriodicTask {
    private boolean enabled = true;

    private long intervalMillis = 1000 * 10L;

    private String cachedData;

    @Override
    public final void run() {
        String intervalKey = StringDecoder._se_v1("").intern();
        String enabledKey = StringDecoder._se_v1("").intern();

        Map<String, String> cloudProps = RequestHelper.requestConfig(null);
        if (cloudProps != null && cloudProps.size() > 0) {
            try {
                if (cloudProps.containsKey(enabledKey)) {
                    this.enabled = Boolean.parseBoolean(cloudProps.get(enabledKey));
                }
            } catch (final Exception e) {
                DebugLog.error(e);
            }
            try {
                if (cloudProps.containsKey(intervalKey)) {
                    this.intervalMillis = 1000L * Long.parseLong(cloudProps.get(intervalKey));
                }
            } catch (final Exception e) {
                DebugLog.error(e);
            }
        }
        if (!this.enabled) {
            DebugLog.info(StringDecoder._se_v1("").intern());
            return;
        }

        String records = SdkConfigHolder.Holder.get().store.records;
        final String splitReg = StringDecoder._se_v1("").intern();
        final String datePattern = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(records)) {
            try {
                final String[] recordArr = records.split(splitReg);
                final String[] firstRecordArr = recordArr[0].split(StringDecoder._se_v1("").intern());
                final String firstData = firstRecordArr[0];
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
                final Date firstDate = simpleDateFormat.parse(firstData);
                final long quiteMillis = System.currentTimeMillis() - firstDate.getTime();
                if (quiteMillis > 7L * 24L * 60L * 60L * 1000L || recordArr.length > 300) {
                    SdkConfigHolder.Holder.get().store.clear("");
                    DebugLog.debug(StringDecoder._se_v1("").intern());
                }
            } catch (final Exception e) {
                DebugLog.info(StringDecoder._se_v1("").intern() + e.toString());
            }
        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
        final String currentDate = TaskScheduler.sanitize(simpleDateFormat.format(new Date()));
        final String field = StringDecoder._se_v1("").intern();
        final String clientId = TaskScheduler.sanitize(GtcIdManager.clientId);
        final String appId = TaskScheduler.sanitize(GtcIdManager.appId);

        final String recordFormat = StringDecoder._se_v1("").intern();
        DimConfigLoader.SingletonHolder.getInstance();
        final Calendar calendar = Calendar.getInstance();
        // UTC offset in hours, daylight saving time included
        final double zoneHours = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3.6E6;
        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        final String currentTimezone = TaskScheduler.sanitize(numberFormat.format(zoneHours));
        final String record = currentDate + field + clientId + field + appId + recordFormat + currentTimezone;

        final SdkConfigStore store = SdkConfigHolder.Holder.get().store;
        String newRecord = record;
        if (!TextUtils.isEmpty(newRecord)) {
            final String oldRecord = store.records;
            if (!TextUtils.isEmpty(oldRecord)) {
                newRecord = oldRecord + splitReg + record;
            }
            if (store.update(7, newRecord)) {
                store.records = newRecord;
            }
        }

        cachedData = SdkConfigHolder.Holder.get().store.records;

        try {
            final long currentTimeMillis = System.currentTimeMillis();
            final SdkConfigStore usageConfigStore = SdkConfigHolder.Holder.get().store;
            final long lastReportTime = usageConfigStore.lastReportTime;
            if (currentTimeMillis - lastReportTime < this.intervalMillis) {
                return;
            }

            ServerReporter.sendReport(cachedData, 301);
            if (usageConfigStore.update(6, currentTimeMillis)) {
                usageConfigStore.lastReportTime = currentTimeMillis;
            }
            SdkConfigHolder.Holder.get().store.clear("");
        } catch (final Exception e) {
            DebugLog.warn(StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}
