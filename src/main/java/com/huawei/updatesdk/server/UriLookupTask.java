/*
 * Queries a content provider URI in the background, reads a URL from the first row, and records it
 * together with the current time under the given key before returning it.
 */
package com.huawei.updatesdk.server;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hae80890c;

import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.support.log.UpdateLog;
import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.internal.data.SettingsStore;
import com.huawei.updatesdk.service.otaupdate.f;

public class UriLookupTask extends AsyncTask<Void, Void, String> {
    private String uri;
    private String recordKey;

    /**
     * u is the content URI string to query; r is the key under which both stored values are
     * written.
     */
    public UriLookupTask(String u, String r) {
        this.uri = u;
        this.recordKey = r;
    }

    @Override
    protected String doInBackground(Void... params) {
        String emptyUrl = Hae80890c._se_v1("").intern();
        String tag = Hae80890c._se_v1("").intern();

        if (TextUtils.isEmpty(uri)) return null;

        Uri uriObj = Uri.parse(uri);
        Cursor cursor = null;
        String url = null;

        try {
            cursor = AppContext.getInstance().getContext().getContentResolver().query(uriObj, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int colIndex = cursor.getColumnIndex(Hae80890c._se_v1("").intern());
                url = cursor.getString(colIndex);
                f.e().a(url);
                // The timestamp and the URL are written under the same recordKey, one as a long
                // and one as a string.
                SettingsStore.getInstance().putLong(recordKey, System.currentTimeMillis());
                SettingsStore.getInstance().putString(recordKey, url);
            } else {
                UpdateLog.error(tag, Hae80890c._se_v1("").intern());
            }
        } catch (Exception e) {
            // If the failure comes after url was read, for example in the store calls, that url is
            // still returned below.
            UpdateLog.error(tag, Hae80890c._se_v1("").intern() + e.toString());
        } finally {
            if (cursor != null) {
                try {
                    // A failure while closing is only logged and does not change the result.
                    cursor.close();
                } catch (Exception e) {
                    UpdateLog.error(tag, emptyUrl);
                }
            }
        }
        // Null when uri is empty, when the query yields no row, or when the query fails before the
        // column is read.
        return url;
    }
}
