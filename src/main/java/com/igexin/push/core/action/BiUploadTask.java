/*
 * Drains queued analytics events into one JSON payload and hands it to the network engine for
 * upload to the analytics URL from SDKUrlConfig. Before it drains anything, it stamps
 * GlobalState.lastBiUploadTime with the current time and queues a settings sync. So the 24-hour
 * gate that StartupTask checks on login restarts even when no events are pending or the upload
 * later fails. Every failure inside execute is swallowed, including any thrown while the payload
 * is built.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.NetEngine;
import com.igexin.base.core.log.Logger2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.bean.BiEvent;
import com.igexin.push.core.stat.BiEventStore;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.SettingsSyncTask;
import com.igexin.push.task.BaseTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class BiUploadTask extends BaseTask {
    final StartupTask startupTask;

    BiUploadTask(StartupTask startupTask) {
        this.startupTask = startupTask;
    }

    @Override // com.igexin.push.task.BaseTask
    public final void execute() {
        // The same decoded value is used twice: as a top-level payload field and as the log
        // message after the upload is queued.
        String s = StringDecoder._se_v1("").intern();
        try {
            SettingsStore store = SettingsStore.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            // The stamp and the settings sync are skipped only when the previous stamp falls in
            // the very same millisecond.
            if (currentTimeMillis != GlobalState.lastBiUploadTime) {
                GlobalState.lastBiUploadTime = currentTimeMillis;
                NetEngine.getInstance().submit(new SettingsSyncTask(store), false, true);
            }
            // Creates the shared event store on first use so drainTo has a source; later runs
            // reuse the same instance.
            if (BiEventStore.instance == null) {
                BiEventStore.instance = new BiEventStore();
            }
            BiEventStore eventStore = BiEventStore.instance;
            ArrayList arrayList = new ArrayList();
            // drainTo moves the queued events into the local list. An empty list means nothing is
            // built, sent or logged.
            eventStore.drainTo(arrayList);
            if (!arrayList.isEmpty()) {
                JSONObject jSONObject = new JSONObject();
                // If any put fails, the exception is dropped, and the fields already set are still
                // serialized and uploaded below.
                try {
                    jSONObject.put(StringDecoder._se_v1("").intern(), s);
                    jSONObject.put(StringDecoder._se_v1("").intern(), GlobalState.sessionTag);
                    JSONArray jSONArray = new JSONArray();
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put(StringDecoder._se_v1("").intern(), ((BiEvent) arrayList.get(i)).type);
                        jSONObject2.put(StringDecoder._se_v1("").intern(), ((BiEvent) arrayList.get(i)).data);
                        jSONObject2.put(StringDecoder._se_v1("").intern(), ((BiEvent) arrayList.get(i)).total);
                        jSONObject2.put(StringDecoder._se_v1("").intern(), ((BiEvent) arrayList.get(i)).timestamp);
                        jSONArray.put(jSONObject2);
                    }
                    jSONObject.put(StringDecoder._se_v1("").intern(), jSONArray);
                } catch (Exception e) {
                }
                // The payload is the JSON text encoded with the platform default charset. It is
                // wrapped in the download-package upload task, not in this class.
                NetEngine.getInstance().submit(new com.igexin.push.e.a.c(new com.igexin.push.core.download.BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(), jSONObject.toString().getBytes())), false, true);
                Logger2.log(s);
            }
        } catch (Throwable th) {
        }
    }
}
