package com.igexin.push.core.download;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.BytesCodec;
import com.igexin.base.core.log.Logger2;
import com.igexin.net.NetEngine;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.command.UrlConfigAction;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.http.TaskData;

import org.json.JSONArray;

public final class ConfigDownloadTask extends TaskData {
    public static final String emptyString = "";

    /**
     * Shared by all instances and overwritten by every constructor call.
     */
    public static JSONArray idcConfigs;


    public ConfigDownloadTask(String url, JSONArray idcList) {
        super(url);
        setIdcConfigs(idcList);
    }

    private static void setIdcConfigs(JSONArray configs) {
        idcConfigs = configs;
    }


    @Override
    public final int getActionId() {
        return 0;
    }

    @Override
    public final void onFailure(Exception e) {
        SettingsStore.getInstance().setCounter(System.currentTimeMillis());
        Logger2.log(new StringBuilder().append(StringDecoder.decode("").intern()).append(e.toString()).toString());
    }

    @Override
    public final void onResponse(byte[] b) {
        // A null body is ignored and leaves the counter unchanged.
        if (b != null) {
            try {
                // Flag 0 is Base64.DEFAULT; the result is then passed through BytesCodec.decode to
                // get the JSON text.
                byte[] decode = Base64.decode(b, 0);
                byte[] jsonbyte = BytesCodec.decode(decode);
                String str = new String(jsonbyte);
                Logger2.log(StringDecoder.decode("").intern() + str);

                ConfigManager configManager = ConfigManager.getInstance();
                // The raw text is saved before it is parsed.
                configManager.save(ConfigManager.KEY_CONFIG, str);
                ConfigParser.parse(str, true);

                // Reached only after parsing returns; clearing the counter marks a successful
                // fetch.
                SettingsStore.getInstance().setCounter(0L);

                ConfigManager idcConfigManager = ConfigManager.getInstance();
                String idcconfig = idcConfigs.toString();
                idcConfigManager.save(ConfigManager.KEY_IDC_CONFIG, idcconfig);
                SDKUrlConfig.setIdcConfigUrl(UrlConfigAction.buildUrls(idcConfigs));
            } catch (Exception e) {
                // Records the failure time the same way onFailure does, then rethrows to the
                // caller.
                SettingsStore.getInstance().setCounter(System.currentTimeMillis());
                throw e;
            }
        }
    }
}
