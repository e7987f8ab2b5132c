/*
 * Tracks the loaded plug-in modules by name in a concurrent map shared by all callers of the
 * singleton. load removes stub classes that cannot be found, records the module, and asks
 * RequestHelper for its config. Each config result it gets is written to DycStore under the
 * module's name. unload and isLoaded only touch the map.
 */
package com.getui.gtc.core;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.store.DycStore;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.util.log.DebugLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loaded plug-in modules, by name. Loading one keeps its stub classes that are present and
 * fetches its config into the module store; unloading drops it.
 */
public final class ClientCore {
    private final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();

    private ClientCore() {
    }

    public void load(final SdkInfo info) {
        // Uses the iterator's remove, which edits the SdkInfo's own stub map, so the caller's
        // object loses the missing stubs as well.
        for (Iterator<String> it = info.getStubs().keySet().iterator(); it.hasNext(); ) {
            String stub = it.next();
            try {
                // Class.forName also runs the class's static initialiser the first time it loads
                // it.
                Class.forName(stub);
            } catch (ClassNotFoundException e) {
                DebugLog.warn("module " + info.getModuleName() + " lacks its stub " + stub);
                it.remove();
            }
        }
        // String.valueOf maps a null name to the key "null"; loading the same name again replaces
        // the earlier entry.
        modules.put(String.valueOf(info.getModuleName()), info);
        RequestHelper.requestPsConfig(info, result -> DycStore.write(GtcProvider.context(),
                String.valueOf(info.getModuleName()), result));
    }

    public void unload(String moduleName) {
        // Only the map entry goes away; config already written to DycStore stays.
        modules.remove(String.valueOf(moduleName));
    }

    public boolean isLoaded(String moduleName) {
        return modules.containsKey(String.valueOf(moduleName));
    }

    public static final class ClientCoreHolder {
        private static final ClientCore INSTANCE = new ClientCore();

        private ClientCoreHolder() {
        }

        public static ClientCore getInstance() {
            return INSTANCE;
        }
    }
}
