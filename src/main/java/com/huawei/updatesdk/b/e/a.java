/*
 * Abstract base that resolves a server address and decides when a package lookup is needed.
 * b(Context) reads a country from f.e().a(). With a country it asks GrsClient for the URL of
 * service a(), and it falls back to the subclass's a(Context) when that lookup throws or gives
 * nothing. Without a country it goes straight to a(Context). c() checks through b(Context, String)
 * whether a new lookup is due and, if so, runs UriLookupTask on a separate executor.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.internal.data.SettingsStore;
import com.huawei.updatesdk.server.UriLookupTask;
import com.huawei.updatesdk.support.log.UpdateLog;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.service.otaupdate.f;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class a {
    public abstract String b();

    abstract String a(Context context);

    abstract String a();

    /**
     * Any Throwable from the GRS client, including one from its constructor, becomes a null URL so
     * that the fallback is used.
     */
    private String a(Context context, String country) {
        String tag = StringDecoder._se_v1("").intern();
        String url;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(country);
            url = new GrsClient(context, grsBaseInfo).synGetGrsUrl(a(), StringDecoder._se_v1("").intern());
        } catch (Throwable th) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern() + th.toString());
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            UpdateLog.info(tag, StringDecoder._se_v1("").intern());
            return a(context);
        }
        // Only the prefix returned by b(url) is logged.
        UpdateLog.info(tag, StringDecoder._se_v1("").intern() + b(url));
        return url;
    }

    // Keeps only the part before the first dot so that the full address is not logged.
    private String b(String url) {
        if (url == null) {
            return null;
        }
        try {
            // 46 is the code of '.'. A URL with no dot makes indexOf return -1, substring then
            // throws, and null is returned after a warning.
            return url.substring(0, url.indexOf(46));
        } catch (Exception e) {
            UpdateLog.warn(StringDecoder._se_v1("").intern(), e.toString());
            return null;
        }
    }

    public String b(Context context) {
        String country = f.e().a();
        if (!TextUtils.isEmpty(country)) {
            return a(context, country);
        }
        UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return a(context);
    }

    /**
     * Does nothing here; subclass c overrides it to store the value.
     */
    public void a(String value) {
    }

    // A stored value younger than one day is reused instead of starting a new lookup.
    private boolean b(Context context, String packageName) {
        // Whenever the helper call with d() returns false, no lookup is started.
        if (!com.huawei.updatesdk.b.h.b.a(context, packageName, d())) {
            return false;
        }
        // Math.abs treats a stamp in the future as recent too. A stamp 3 hours old gives 10800000
        // < 86400000, so the stored string goes to f.e().a and false is returned.
        if (Math.abs(System.currentTimeMillis() - SettingsStore.getInstance().getLong(packageName)) < 86400000L) {
            String stored = SettingsStore.getInstance().getString(packageName);
            f.e().a(stored);
            return false;
        }
        return true;
    }

    public boolean d() {
        return false;
    }

    // Runs the lookup on its own thread and waits for it at most one second.
    public void c() {
        Context context = AppContext.getInstance().getContext();
        String cachedValue = b();
        if (b(context, cachedValue)) {
            // The lookup address is built from the subclass value; Locale.ROOT keeps the
            // formatting the same on every device language.
            String format = String.format(Locale.ROOT, StringDecoder._se_v1("").intern(), new Object[]{cachedValue});
            AsyncTask<Void, Void, String> task = new UriLookupTask(format, cachedValue);
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
            try {
                // A timeout, interruption or failure is only logged; the task may still finish
                // later, and c() returns without its result.
                task.get(1000L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                UpdateLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.toString());
            }
        }
    }

    public abstract void a(List<String> list);
}
