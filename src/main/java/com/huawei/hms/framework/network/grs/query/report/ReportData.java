package com.huawei.hms.framework.network.grs.query.report;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

/** The statistics event of one route query. */
public class ReportData extends HianalyticsBaseData {
}
