/*
 * Subclass of a that resolves a package name kept in the static a_3, which all instances share.
 * a(List) fills it only while it is empty. It first tries a local check built with
 * ServiceVerifyKit from an intent action, optional preferred packages and legacy entries from
 * config. If that gives nothing, it falls back to a blocking server request in e(). a(String) sets
 * the value directly and b() returns it, while the fallback address comes from b.h.c.d with a
 * fixed key.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.framework.support.task.bean.Request2;
import com.huawei.updatesdk.framework.support.task.bean.Response2;
import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.task.RequestTask;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.util.ArrayList;
import java.util.List;

public class c extends a {

    /**
     * Static, so a value set through one instance is seen by every instance.
     */
    private static String a_3;

    private String b(List<String> list) {
        String tag = StringDecoder._se_v1("").intern();
        String packageName = null;
        try {
            Context context = AppContext.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            builder.setContext(context).setTargetComponent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Preferred packages are set only when d.a returns false for the list and it has fewer
            // than two entries; longer lists are ignored.
            if (!com.huawei.updatesdk.b.h.d.a(list) && list.size() < 2) {
                List<String> preferredPkgs = new ArrayList<>();
                for (String next : list) {
                    String preferredPkg = com.huawei.updatesdk.b.h.b.c(context, next);
                    // Entries for which b.c returns empty are skipped; if none remain, no
                    // preference is set.
                    if (!TextUtils.isEmpty(preferredPkg)) {
                        preferredPkgs.add(preferredPkg);
                    }
                }
                if (!com.huawei.updatesdk.b.h.d.a(preferredPkgs)) {
                    builder.setPreferredPkgs(preferredPkgs);
                }
            }
            com.huawei.updatesdk.b.c.c config = com.huawei.updatesdk.b.c.b.a();
            // Each entry of config.g() is added with the same config.a() value.
            for (String legacyInfo : config.g()) {
                builder.addLegacyInfo(config.a(), legacyInfo);
            }
            packageName = builder.genVerifiedPackageName();
            UpdateLog.info(tag, StringDecoder._se_v1("").intern() + packageName);
        } catch (Throwable th) {
            // Any Throwable leaves packageName null, which makes a(List) fall back to e().
            UpdateLog.error(tag, StringDecoder._se_v1("").intern() + th.toString());
        }
        return packageName;
    }

    @Override
    String a(Context context) {
        return com.huawei.updatesdk.b.h.c.d(context, StringDecoder._se_v1("").intern());
    }

    @Override
    String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void a(String packageName) {
        UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + packageName);
        a_3 = packageName;
    }

    @Override
    public String b() {
        return a_3;
    }

    // Asks the server directly and keeps the package name from its answer.
    private void e() {
        // The server URL is set on Request2 as a static value before the request is built.
        Request2.setServerUrl(a(AppContext.getInstance().getContext()));
        com.huawei.updatesdk.service.appmgr.bean.a request = new com.huawei.updatesdk.service.appmgr.bean.a(null);
        // executeWithRetry blocks the calling thread; a failed response leaves a_3 unchanged.
        Response2 response = new RequestTask(request, null).executeWithRetry();
        if (response.isSuccess()) {
            com.huawei.updatesdk.service.appmgr.bean.b result = (com.huawei.updatesdk.service.appmgr.bean.b) response;
            String tag = StringDecoder._se_v1("").intern();
            StringBuilder sb = new StringBuilder();
            // Without info in the answer, a_3 keeps its value and the whole response is logged
            // instead.
            if (result.g() != null) {
                a_3 = result.g().d();
                sb.append(StringDecoder._se_v1("").intern()).append(a_3);
            } else {
                sb.append(StringDecoder._se_v1("").intern()).append(result.toString());
            }
            UpdateLog.info(tag, sb.toString());
        }
    }

    // Falls back to the server query when the local verification yields no package.
    @Override
    public void a(List<String> list) {
        // A non-empty a_3 means the name is already resolved, so neither step runs again and the
        // list is ignored.
        if (TextUtils.isEmpty(a_3)) {
            a_3 = b(list);
            if (TextUtils.isEmpty(a_3)) {
                e();
            }
            UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + a_3);
        }
    }
}
