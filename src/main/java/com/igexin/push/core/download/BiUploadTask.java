/*
 * Builds a JSON POST body that wraps an encoded byte payload with an action type and the current
 * client id, and handles the server's JSON reply. The constructor fills postData through
 * buildPostData, so the body is fixed before the task is submitted. When the reply carries the
 * expected result value, onResponse marks the task uploaded and clears FileStore for type 10. When
 * saveToDb is set, it also updates a database row and may queue a SettingsSyncTask through
 * NetEngine.
 */
package com.igexin.push.core.download;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.BytesCodec;
import com.igexin.net.NetEngine;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.SettingsSyncTask;
import com.igexin.push.http.TaskData;
import com.igexin.push.util.FileStore;

import org.json.JSONObject;

public final class BiUploadTask extends TaskData {
    public static final String emptyString = "";

    private boolean saveToDb = false;

    private int uploadType;

    /**
     * Set to true only after onResponse sees the expected result value; nothing here resets it to
     * false.
     */
    public boolean uploaded;

    private BiUploadTask(byte[] body, int type) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        buildPostData(body, type);
    }

    /**
     * The type here is always 10, and it is kept in uploadType so that onResponse clears FileStore
     * after a successful upload.
     */
    public BiUploadTask(String url, byte[] token) {
        super(url);
        uploadType = 10;
        buildPostData(token, 10);
    }

    private void buildPostData(byte[] body, int actionType) {
        JSONObject reqData = new JSONObject();
        try {
            reqData.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            reqData.put(StringDecoder.decode("").intern(), String.valueOf(actionType));
            reqData.put(StringDecoder.decode("").intern(), GlobalState.clientId);
            // The payload goes through BytesCodec.encode and is then turned into a String with a
            // named charset so it can sit in a JSON field.
            byte[] h = BytesCodec.encode(body);
            String val = new String(h, StringDecoder.decode("").intern());
            reqData.put(StringDecoder.decode("").intern(), val);
        } catch (Exception e) {
            return;
        }

        // getBytes() with no argument encodes with the platform default charset.
        postData = reqData.toString().getBytes();
    }

    @Override
    public final void onResponse(byte[] b) {
        try {
            String bodyData = new String(b);
            JSONObject json = new JSONObject(bodyData);
            String resultKey = StringDecoder.decode("").intern();
            // A reply without the result key, or with a different value, leaves uploaded false and
            // changes nothing.
            if (json.has(resultKey)) {
                String resultData = json.getString(resultKey);
                if (StringDecoder.decode("").intern().equals(resultData)) {
                    uploaded = true;
                    if (uploadType == 10) {
                        FileStore.clearStore();
                    }
                    if (saveToDb) {
                        ContentValues values = new ContentValues();
                        String column = StringDecoder.decode("").intern();
                        values.put(column, StringDecoder.decode("").intern());

                        PushCore.Holder.getInstance().dbHelper.update(StringDecoder.decode("").intern(), values, new String[]{
                                        column},
                                new String[]{StringDecoder.decode("").intern()});

                        SettingsStore settingsStore = SettingsStore.getInstance();
                        long currentTimeMillis = System.currentTimeMillis();
                        // Comparing with the stored time means two successes in the same
                        // millisecond submit only one SettingsSyncTask; the new time is recorded
                        // before the submit.
                        if (GlobalState.lastUpdateTime != currentTimeMillis) {
                            GlobalState.lastUpdateTime = currentTimeMillis;
                            NetEngine.getInstance().submit(new SettingsSyncTask(settingsStore), false, true);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as a JSONException from parsing the reply, are rethrown
            // unchecked through sneakyThrow, because onResponse declares none.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final int getActionId() {
        return 0;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
