/*
 * Subclass of a that takes its fallback address from a JSON asset bundled with the app. a(Context)
 * reads the asset into a string and walks to the array inside the first element of a top-level
 * array. From each entry whose name field matches a fixed value it takes a nested string. The
 * result is cached in a_3, b() takes its value from f.e().c(), and d() returns true.
 */
package com.huawei.updatesdk.b.e;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.log.UpdateLog;

import com.huawei.updatesdk.service.otaupdate.f;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class b extends a {

    /**
     * Empty means not yet resolved; once a non-empty value is found, later calls return it without
     * reading the asset.
     */
    private String a_3 = "";

    private String a(Context context, String assetName) throws IOException {
        InputStream stream = context.getAssets().open(assetName);
        // The buffer is sized from available() and filled by one read, whose byte count is logged.
        byte[] buffer = new byte[stream.available()];
        int read = stream.read(buffer);
        UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + read);
        stream.close();
        return new String(buffer, StringDecoder._se_v1("").intern());
    }

    @Override
    String a(Context context) {
        if (!TextUtils.isEmpty(this.a_3)) {
            return this.a_3;
        }
        try {
            JSONArray jsonArray = new JSONObject(a(context, StringDecoder._se_v1("").intern())).getJSONArray(StringDecoder._se_v1("").intern()).getJSONObject(0).getJSONArray(StringDecoder._se_v1("").intern());
            // The loop does not stop on a match, so when several entries match, the last one wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (TextUtils.equals(StringDecoder._se_v1("").intern(), jsonObject.getString(StringDecoder._se_v1("").intern()))) {
                    this.a_3 = jsonObject.getJSONObject(StringDecoder._se_v1("").intern()).getString(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            // Any read or parse error leaves a_3 unchanged, so an empty result makes the next call
            // try again.
            UpdateLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return this.a_3;
    }

    @Override
    String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String b() {
        return f.e().c();
    }

    /**
     * The list is not used by this subclass.
     */
    @Override
    public void a(List<String> list) {
    }

    @Override
    public boolean d() {
        return true;
    }
}
