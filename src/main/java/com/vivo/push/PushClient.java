package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command2.CommandHandlers;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's side of the push service: sends the app's commands, keeps the app's aliases, tags and
 * topics in the push settings, and the result of each request by its id.
 */
public final class PushClient {
    public static final String KEY_CHECK_SIGNATURE = "check_signature";
    public static final String KEY_DEBUG = "debug";
    public static final String KEY_ALIASES = "aliases";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_TOPICS = "topics";

    private static final PushClient INSTANCE = new PushClient();

    private Context context;
    private PushMessageCallback callback;
    private final Map<String, Integer> results = new HashMap<>();

    private PushClient() {
    }

    public static PushClient getInstance() {
        return INSTANCE;
    }

    /** Called at the app's start with the app's Context and the app's receiver of push messages. */
    public void init(Context context, PushMessageCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public PushMessageCallback getCallback() {
        return callback;
    }

    private SharedPreferences settings() {
        return PushConfig.getInstance(context).getSettings();
    }

    /** Hands the command to its dispatch handler, which sends it on to the push service. */
    public void sendCommand(PushCommand command) {
        BaseHandler handler = CommandHandlers.dispatchHandler(command);
        handler.context = context;
        TaskExecutor.execute(handler);
    }

    public synchronized void reportResult(String requestId, int code) {
        results.put(requestId, code);
    }

    public synchronized Integer getResult(String requestId) {
        return results.get(requestId);
    }

    public void startDebug() {
        settings().edit().putBoolean(KEY_DEBUG, true).apply();
    }

    public boolean isPushEnabled() {
        return ClientConfigManagerImpl.getInstance(context).isEnablePush();
    }

    /** Whether messages from the push service must carry a valid signature; on unless the settings say off. */
    public boolean isSignatureCheckEnabled() {
        return settings().getBoolean(KEY_CHECK_SIGNATURE, true);
    }

    public boolean shouldCheckSignature() {
        return isSignatureCheckEnabled();
    }

    public boolean isVerifyEnabled() {
        return isSignatureCheckEnabled();
    }

    /** The installed push service's version code, 0 when it is not installed. */
    public long getVersionCode() {
        PackageInfo info = PackageUtils.getPackageInfo(context, PackageUtils.getPushPackageName(context));
        return info == null ? 0 : info.getLongVersionCode();
    }

    private void store(String key, Set<String> values) {
        settings().edit().putStringSet(key, values).apply();
    }

    private Set<String> stored(String key) {
        return new HashSet<>(settings().getStringSet(key, new HashSet<>()));
    }

    public void updateAliases(List<String> aliases) {
        store(KEY_ALIASES, new HashSet<>(aliases));
    }

    public void updateTags(List<String> tags) {
        Set<String> all = stored(KEY_TAGS);
        all.addAll(tags);
        store(KEY_TAGS, all);
    }

    public void addSubs(List<String> topics) {
        Set<String> all = stored(KEY_TOPICS);
        all.addAll(topics);
        store(KEY_TOPICS, all);
    }

    public void addDel(String topic) {
        Set<String> all = stored(KEY_TOPICS);
        all.remove(topic);
        store(KEY_TOPICS, all);
    }
}
