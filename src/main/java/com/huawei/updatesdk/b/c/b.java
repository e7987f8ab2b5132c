/*
 * Reads the app's own manifest meta-data on each call and packs the trusted store's package name
 * and signature digests into a c value object. AppContext must already hold a Context, and missing
 * meta-data yields a null package and an empty list.
 */
package com.huawei.updatesdk.b.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.updatesdk.base.app.context.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads the trusted store from the app's meta-data: {@value #META_PACKAGE} and {@value #META_SIGNATURES} (comma-separated). */
public final class b {
    public static final String META_PACKAGE = "updatesdk.store_package";
    public static final String META_SIGNATURES = "updatesdk.store_signatures";

    private b() {
    }

    public static c a() {
        Context context = AppContext.getInstance().getContext();
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        String signatures = metaData == null ? null : metaData.getString(META_SIGNATURES);
        // Split does no trimming and drops trailing empties, so "AB,CD," gives ["AB","CD"] and
        // "AB, CD" gives ["AB"," CD"]; the split result is fixed-size, while the empty case is a
        // growable ArrayList.
        List<String> list = TextUtils.isEmpty(signatures) ? new ArrayList<String>() : Arrays.asList(signatures.split(","));
        return new c(metaData == null ? null : metaData.getString(META_PACKAGE), list);
    }
}
