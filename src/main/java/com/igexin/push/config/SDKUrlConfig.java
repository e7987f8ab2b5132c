package com.igexin.push.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.igexin.push.core.GlobalState;
import com.igexin.push.xfr.ComponentRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The push servers' addresses. The socket's ("scheme://host:port", comma separated) and the BI upload URL
 * are the app's meta-data SERVER_KEY and BI_URL_KEY; the config server sets the IDC config URLs.
 */
public final class SDKUrlConfig {
    public static final String SERVER_KEY = "com.igexin.push.SERVER";
    public static final String BI_URL_KEY = "com.igexin.push.BI_URL";
    private static String[] idcConfigUrl;

    private SDKUrlConfig() {
    }

    private static String metaData(String key) {
        try {
            ApplicationInfo info = GlobalState.context.getPackageManager().getApplicationInfo(
                    GlobalState.context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null ? null : data.getString(key);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static List<String> getDefaultXfrList() {
        String servers = metaData(SERVER_KEY);
        return servers == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(servers.split(",")));
    }

    public static boolean hasMultipleXfr() {
        return getDefaultXfrList().size() > 1;
    }

    /** The address the socket connects to: the server in use of the ranked list. */
    public static String getConnectAddress() {
        String current = ComponentRegistry.getInstance().getHandle().current();
        return current == null ? "" : current;
    }

    public static String getBiUploadServiceUrl() {
        return metaData(BI_URL_KEY);
    }

    public static String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String[] urls) {
        idcConfigUrl = urls;
    }

    public static void setLocation(String location) {
        GlobalState.location = location;
    }
}
