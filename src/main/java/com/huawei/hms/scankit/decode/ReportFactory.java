/*
 * Assembles an outgoing Report from four parts built here: scan extras with a signed timestamp,
 * event data carrying ids from DeviceIdManager, a device report, and extra data from CacheUtil,
 * plus the caller's item list. Each builder starts from a base object made by ReportBase and fills
 * in values looked up by the same service and api pair. buildHeaders stands apart and merges base
 * headers with any cached ones.
 */
package com.huawei.hms.scankit.decode;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class ReportFactory
        extends ReportBase
{

    public static Report buildReport(List<ReportItem> items, String service, String api, String requestParam, String recordParam)
    {
        Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        Report report = ReportBase.createReport();
        // If no base report can be created, null is returned before any builder runs.
        if (report == null)
            return null;
        // buildRecord takes api before service, unlike the other builders, and the argument order
        // here matches that.
        report.setScanExtras(buildRequest(ConfigCache.instance.getHash(), service, api, requestParam));
        report.setEventData(buildEntry(service, api));
        report.setDeviceReport(buildRecord(api, service, recordParam));
        report.setExtra(CacheUtil.buildExtra(service, api));
        report.setItems(items);
        return report;
    }

    public static EventData buildEntry(String service, String api)
    {
        EventData eventdata = ReportBase.createEventData(service, api);
        // The key holder's type decides below which one of the three id fields receives its value.
        ConfigEntry configentry = DeviceIdManager.getInstance().newKeyHolder(service, api);
        eventdata.setStoredValue(DeviceIdManager.getInstance().getStoredValue(CacheUtil.buildKey(service, api)));
        eventdata.setTag(CacheUtil.getTag(service, api));
        eventdata.setDeviceValue(DeviceIdManager.getInstance().getDeviceValue(service, api));
        // the entry's type decides which id field receives its value
        switch (configentry.getType())
        {
        // A type other than the three named leaves every id field unset.
        default:
            return eventdata;

        case TERTIARY:
            eventdata.setTertiaryId(configentry.getValue());
            return eventdata;

        case PRIMARY:
            eventdata.setPrimaryId(configentry.getValue());
            return eventdata;

        case SECONDARY:
            // SECONDARY leaves the switch so that the secondary id is set after it.
            break;
        }
        eventdata.setSecondaryId(configentry.getValue());
        return eventdata;
    }

    public static Map<String, String> buildHeaders(String service, String api, String headerParam)
    {
        Map<String, String> map = ReportBase.createHeaders(service, headerParam);
        Map<String, String> extraHeaders = CacheUtil.getHeaders(service, api);
        if (extraHeaders == null)
        {
            return map;
        } else
        {
            // putAll replaces existing keys, so a cached header wins over a base header with the
            // same name.
            map.putAll(extraHeaders);
            return map;
        }
    }

    public static ScanExtras buildRequest(String hash, String service, String api, String requestParam)
    {
        ScanExtras scanextras = ReportBase.createScanExtras(hash, service, api, requestParam);
        String storedValue = DeviceIdManager.getInstance().getStoredValue(CacheUtil.buildKey(service, api));
        long now = System.currentTimeMillis();
        // signature over prefix, stored value and timestamp
        String signInput = (new StringBuilder()).append(AppContext.getSignPrefix()).append(storedValue).append(now).toString();
        String signature = Hasher.getInstance().hash(signInput);
        // The timestamp sent is the same now that went into the signature, so the receiver can
        // rebuild the same input.
        scanextras.setTimestamp(String.valueOf(now));
        scanextras.setSignature(signature);
        return scanextras;
    }

    public static DeviceReport buildRecord(String api, String service, String recordParam)
    {
        DeviceReport devicereport = ReportBase.createDeviceReport(api, service, recordParam);
        Pair pair = DeviceIdManager.getInstance().loadOrFetchPair(service, api);
        // The pair's first value becomes the primary value and its second the secondary value;
        // each must be a String or the cast fails.
        devicereport.setPrimaryValue((String)pair.first);
        devicereport.setSecondaryValue((String)pair.second);
        devicereport.setDisplayVersion(DeviceInfo2.getDisplayVersion());
        devicereport.setReportValue(DeviceIdManager.getInstance().getReportValue(service, api));
        return devicereport;
    }
}
