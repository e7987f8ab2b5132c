package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The servers of each kind (by key): the built-in list, the one in use, moving to the next on a
 * failure, and the last confirmed one, kept in the settings for the next start.
 */
public final class ServerManager {
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, String> current = new HashMap<>();

    private ServerManager() {
    }

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences("gtc_servers", Context.MODE_PRIVATE);
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    /** Starts each kind on its last confirmed server, where that one is still listed. */
    public static synchronized void updateConfigServerMap() {
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            String confirmed = prefs().getString(entry.getKey(), null);
            if (confirmed != null && entry.getValue().contains(confirmed)) {
                current.put(entry.getKey(), confirmed);
            }
        }
    }

    public static synchronized String getServer(String key) {
        String server = current.get(key);
        if (server != null) {
            return server;
        }
        List<String> list = servers.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Moves the kind on from a failed server; false when no other server is left. */
    public static synchronized boolean switchServer(String key, String failed) {
        List<String> list = servers.get(key);
        if (list == null) {
            return false;
        }
        int next = list.indexOf(failed) + 1;
        if (next <= 0 || next >= list.size()) {
            return false;
        }
        current.put(key, list.get(next));
        return true;
    }

    public static synchronized void confirmServer(String key, String server) {
        current.put(key, server);
        prefs().edit().putString(key, server).apply();
    }
}
