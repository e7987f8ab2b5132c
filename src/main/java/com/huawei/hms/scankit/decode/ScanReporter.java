/*
 * Gathers scan statistics for one session and sends them as a single event. The constructor stores
 * the formatted current time, a random UUID and the caller's string in infoMap. updateScanResults
 * records the results, and getAndroidTag sets the start time. getAppVersionName, when
 * isSettingEnabled allows, reports count, elapsed time, type and form through ReportManager and
 * then resets the values.
 */
package com.huawei.hms.scankit.decode;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.dynamic.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.UUID;

public final class ScanReporter extends FormatDefaults {

    /**
     * -1001 marks that no result count has been recorded, and reset sets this value again.
     */
    private int scanCount = -1001;

    protected String scanTypeName = FormatDefaults.emptyMetaValue;

    protected String scanFormName = FormatDefaults.emptyVersionValue;

    public ScanReporter(Bundle bundle, String str) {
        super(bundle, DynamicModuleInitializer.getContext().getApplicationContext());
        String time = new UtcDateFormat(this, StringDecoder.decode("").intern()).format(Long.valueOf(System.currentTimeMillis()));
        this.infoMap.put(StringDecoder.decode("").intern(), time);
        String uuid = UUID.randomUUID().toString();
        this.infoMap.put(StringDecoder.decode("").intern(), uuid);
        this.infoMap.put(StringDecoder.decode("").intern(), str);
    }

    private void reset() {
        this.scanCount = -1001;
        this.scanTypeName = FormatDefaults.emptyMetaValue;
        this.scanFormName = FormatDefaults.emptyVersionValue;
    }

    public void updateScanResults(HmsScan[] hmsScanArr) {
        // A null array leaves the earlier values in place. An empty array sets the count to 0 but
        // keeps the names. With several results, only the last one's type and form remain.
        if (hmsScanArr != null) {
            this.scanCount = hmsScanArr.length;
            for (HmsScan hmsScan : hmsScanArr) {
                this.scanTypeName = FormatDefaults.getMetaKey(hmsScan.scanType);
                this.scanFormName = FormatDefaults.getVersionKey(hmsScan.scanTypeForm);
            }
        }
    }

    public void getAndroidTag() {
        this.loadedAt = System.currentTimeMillis();
    }

    public void getAppVersionName() {
        String tag = StringDecoder.decode("").intern();
        try {
            if (isSettingEnabled()) {
                ScanInfoMap scanInfoMap = new ScanInfoMap(this);
                String countKey = StringDecoder.decode("").intern();
                scanInfoMap.put(countKey, String.valueOf(this.scanCount));
                String durationKey = StringDecoder.decode("").intern();
                // The elapsed time is measured from loadedAt, so getAndroidTag should run first or
                // the duration begins at whatever loadedAt held before.
                scanInfoMap.put(durationKey, String.valueOf(System.currentTimeMillis() - this.loadedAt));
                String typeKey = StringDecoder.decode("").intern();
                scanInfoMap.put(typeKey, this.scanTypeName);
                String formKey = StringDecoder.decode("").intern();
                scanInfoMap.put(formKey, this.scanFormName);
                ReportManager reportManager = ReportManager.getInstance();
                String eventId = StringDecoder.decode("").intern();
                reportManager.report(eventId, scanInfoMap);
                // The reset happens only after a successful report. If an exception is logged
                // instead, the old count, type and form carry over into the next report.
                reset();
            }
        } catch (NullPointerException unused) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        } catch (Exception unused2) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        }
    }

    public void setScanCount(int i) {
        // The count is set directly here and is replaced by -1001 after the next successful
        // report.
        this.scanCount = i;
    }
}
