/*
 * Collects values for two report branches and submits them. setString writes to one branch by
 * slot, while setEnabled and setCollect apply to both. submit copies both branches into a Router
 * and initializes the Scheduler and Tracker with the stored context before uploading and reporting
 * tag. Setters return this for chaining.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

public class ReportBuilder {
    public Context context;

    public Branch primary;

    public Branch secondary;

    /**
     * Passed to Scheduler.report on submit; no method here sets it, so callers assign it directly.
     */
    public String tag;


    /**
     * Keeps the application context and leaves context null for a null argument, which makes
     * submit log and return without sending.
     */
    public ReportBuilder(Context context){
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.primary = new Branch();
        this.secondary = new Branch();

    }
    /**
     * Slot 0 is primary and 1 is secondary; other slots are logged and ignored. A value failing
     * Strings.isValid is stored as an empty string.
     */
    public ReportBuilder setString(int slot, String value) {
        String toastStr = StringDecoder._se_v1("").intern();
        String str = StringDecoder._se_v1("").intern();
        toastStr = toastStr + slot;
        Logger2.info(str, toastStr);
        if (!Strings.isValid(value)) {
            value = "";
        }

        if (slot == 0) {
            this.primary.setString(value);
        } else if (slot == 1) {
            this.secondary.setString(value);
        } else {
            Logger2.warn(str, StringDecoder._se_v1("").intern());
        }
        return this;
    }

    @Deprecated
    public ReportBuilder setEnabled(boolean enabled) {
        String str = StringDecoder._se_v1("").intern();
        Logger2.info(str, StringDecoder._se_v1("").intern());
        this.primary.getConfig().setEnabled(enabled);
        this.secondary.getConfig().setEnabled(enabled);
        return this;
    }

    public void submit() {
        String str = StringDecoder._se_v1("").intern();
        if (this.context == null) {
            Logger2.error(str, StringDecoder._se_v1("").intern());
            return;
        }
        Logger2.info(str, StringDecoder._se_v1("").intern());
        Router report = new Router(StringDecoder._se_v1("").intern());
        report.setPrimary(new Branch(this.primary));
        report.setSecondary(new Branch(this.secondary));
        Scheduler.getInstance().init(this.context);
        Tracker.getInstance().init(this.context);
        Uploader.INSTANCE.upload(report);
        Scheduler.getInstance().report(this.tag);
    }

    public ReportBuilder setCollect(boolean collect) {
        String str = StringDecoder._se_v1("").intern();
        Logger2.debug(str, StringDecoder._se_v1("").intern());
        this.primary.setCollect(collect);
        this.secondary.setCollect(collect);
        return this;
    }
}
