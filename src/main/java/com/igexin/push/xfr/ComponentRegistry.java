package com.igexin.push.xfr;

import com.igexin.push.core.GlobalState;
import com.igexin.push.core.prefs.PreferenceStore;
import com.igexin.push.data.model.DelayTask;

import java.util.List;

/** The push servers' list, made from what the settings saved, and the server-set deadlines. */
public final class ComponentRegistry {
    private static ComponentRegistry instance;
    private final Servers servers = new Servers(GlobalState.secondaryA, GlobalState.tokenA);
    private final TaskStore taskStore = new TaskStore();

    private ComponentRegistry() {
    }

    public static synchronized ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
        }
        return instance;
    }

    public ComponentHandle getHandle() {
        return servers.stats;
    }

    public ComponentHandle getHandler() {
        return getHandle();
    }

    /** Probes the servers again once their ranking ran out. */
    public void refresh() {
        servers.refreshIfDue();
    }

    public TaskStore getTaskStore() {
        return taskStore;
    }

    /** The standard list: each probe re-ranks the servers, is saved, and restarts a waiting connection. */
    static final class Servers extends TransferManager {
        private NetworkPolicy policy;

        Servers(String saved, String stats) {
            super(saved, stats);
        }

        @Override
        public int getMode() {
            return XfrConstants.Mode.STANDARD;
        }

        @Override
        public NetworkPolicy getPolicy() {
            if (policy == null) {
                policy = new NetworkPolicy() {
                    @Override
                    protected void onProbed(TransferInfo info) {
                        updateInfo(info);
                        scheduleSave();
                        persistStats();
                        onModeChanged();
                    }
                };
            }
            return policy;
        }
    }

    /** Keeps each deadline under its key. */
    public static final class TaskStore {
        public void saveAll(List<DelayTask> tasks) {
            for (DelayTask task : tasks) {
                PreferenceStore.getInstance().put(task.key, task.expireAt);
            }
        }
    }
}
