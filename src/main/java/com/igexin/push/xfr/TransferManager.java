/*
 * Maintains the set of transfer endpoints for a push connection, each keyed by its address string,
 * and rebuilds them either from a persisted JSON snapshot or from the configured default address
 * list. The constructor accepts a snapshot only when it is younger than XfrConstants.INTERVAL and
 * every address in it is also a default address; otherwise it falls back to the defaults.
 * Subclasses supply the mode and the network policy, which decide the primary flag and which
 * settings slot is used. startEntries submits each entry that has a policy to a shared thread
 * pool. persistState and scheduleSave write the entries back, and persistStats writes the retry
 * counters and state. Two locks split the shared state: entryLock guards entries and mapLock
 * guards xfrInfos, and every rebuild hands its info list to stats.apply.
 */
package com.igexin.push.xfr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.base.core.net.AddressParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.storage.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TransferManager {
    /**
     * Prefix for every log line of this class, with the class name appended to a decoded string.
     */
    private static final String TAG = new StringBuilder(StringDecoder.decode("").intern()).append(TransferManager.class.getName()).toString();
    private Handler handler;
    /**
     * Insertion order matters here: reloadDefaults removes the oldest entries first and reuses the
     * survivors by position. All access outside the constructor path holds entryLock.
     */
    protected final Map<String, TransferEntry> entries = new LinkedHashMap();
    /**
     * Info objects by address key. updateInfo and clearCache hold mapLock, while applyXfrArray
     * fills the map during construction without the lock.
     */
    protected final Map<String, TransferInfo> xfrInfos = new HashMap();
    private final Object mapLock = new Object();
    private final Object entryLock = new Object();
    /**
     * Shared counters, state and a sorted info list; each rebuild passes its fresh info list to
     * apply, and updateInfo re-sorts it.
     */
    protected ComponentHandle stats = new ComponentHandle();
    /**
     * Orders info entries by ascending cost, with the cost difference narrowed to int.
     */
    private final Comparator<Map.Entry<String, TransferInfo>> costComparator = new Comparator<Map.Entry<String, TransferInfo>>() {
        @Override
        public final int compare(Map.Entry<String, TransferInfo> entry, Map.Entry<String, TransferInfo> entry2) {
            return compareCost(entry, entry2);
        }

        private int compareCost(Map.Entry<String, TransferInfo> entry, Map.Entry<String, TransferInfo> entry2) {
            return (int) (((TransferInfo) entry.getValue()).getCost() - ((TransferInfo) entry2.getValue()).getCost());
        }
    };
    /**
     * Wall-clock milliseconds of the last restore, start or persist. resetToDefaults sets it back
     * to 0, which makes the next age check see the data as long expired.
     */
    protected long lastUpdateTime;

    /**
     * Compared with STANDARD in addEntry to set the primary flag, and with PRIMARY in
     * isPrimaryMode to pick the settings slot.
     */
    public abstract int getMode();

    /**
     * Attached to each new entry and reapplied in startEntries; an entry whose policy is null is
     * never submitted to the executor.
     */
    public abstract NetworkPolicy getPolicy();

    /**
     * str is the persisted endpoint snapshot and str2 the persisted stats. When SDKUrlConfig
     * reports no multiple transfers, both are ignored and only the defaults are built at the end.
     */
    public TransferManager(String str, String str2) {
        if (SDKUrlConfig.hasMultipleXfr()) {
            JSONObject jSONObject = null;
            JSONArray jSONArray = null;
            // An empty snapshot means nothing was saved, so the defaults are built directly.
            if (TextUtils.isEmpty(str)) {
                resetToDefaults();
            } else {
                try {
                    // A parse failure leaves jSONObject null, which sends control to
                    // resetToDefaults in the outer else.
                    jSONObject = new JSONObject(str);
                } catch (JSONException e) {
                }
                if (jSONObject != null && jSONObject.length() != 0) {
                    String decode = StringDecoder.decode("").intern();
                    if (jSONObject.has(decode)) {
                        try {
                            // A missing or malformed timestamp leaves lastUpdateTime at its
                            // initial 0, so the age check below sees a huge age and resets.
                            this.lastUpdateTime = jSONObject.getLong(decode);
                        } catch (JSONException e2) {
                        }
                    }
                    // Math.abs also ages a snapshot stamped in the future, such as after the clock
                    // moved back. For example, a snapshot saved 600000 ms ago is kept only when
                    // INTERVAL exceeds 600000.
                    if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConstants.INTERVAL) {
                        resetToDefaults();
                    } else {
                        String decode2 = StringDecoder.decode("").intern();
                        if (jSONObject.has(decode2)) {
                            try {
                                jSONArray = jSONObject.getJSONArray(decode2);
                            } catch (JSONException e3) {
                            }
                        }
                        if (jSONArray == null || jSONArray.length() == 0) {
                            resetToDefaults();
                        } else {
                            // Collects the address of each element, but stops at the first element
                            // that fails, so the list can be shorter than the array.
                            List parseHostList = parseHostList(jSONArray);
                            if (parseHostList.isEmpty()) {
                                resetToDefaults();
                            } else {
                                // The copy is needed because retainAll mutates its receiver.
                                // Example: defaults [A,B,C] and snapshot [A,C] leave [A,C], and 2
                                // == 2 accepts. Snapshot [A,D] leaves [A], and 1 != 2 rejects. A
                                // duplicate snapshot [A,A] also leaves [A] and is rejected.
                                List defaultList = getDefaultList();
                                List arrayList = new ArrayList(defaultList);
                                arrayList.retainAll(parseHostList);
                                if (arrayList.size() == parseHostList.size()) {
                                    Logger2.log(TAG + StringDecoder.decode("").intern());
                                    // Rebuilds infos and entries from the full stored fields, not
                                    // just the addresses.
                                    applyXfrArray(jSONArray);
                                } else {
                                    Logger2.log(TAG + StringDecoder.decode("").intern());
                                    arrayList.clear();
                                    defaultList.clear();
                                    parseHostList.clear();
                                    resetToDefaults();
                                }
                            }
                        }
                    }
                } else {
                    resetToDefaults();
                }
            }
            // Stats are restored whichever branch the endpoint snapshot took. Each field is read
            // on its own, so one bad field leaves the others restored.
            if (!TextUtils.isEmpty(str2)) {
                jSONObject = null;
                try {
                    jSONObject = new JSONObject(str2);
                } catch (JSONException e4) {
                }
                if (jSONObject != null && jSONObject.length() != 0) {
                    String decode3 = StringDecoder.decode("").intern();
                    if (jSONObject.has(decode3)) {
                        try {
                            this.stats.retryCount = jSONObject.getInt(decode3);
                        } catch (JSONException e5) {
                        }
                    }
                    decode3 = StringDecoder.decode("").intern();
                    if (jSONObject.has(decode3)) {
                        try {
                            this.stats.firstTime = jSONObject.getLong(decode3);
                        } catch (JSONException e6) {
                        }
                    }
                    decode3 = StringDecoder.decode("").intern();
                    if (jSONObject.has(decode3)) {
                        try {
                            this.stats.lastTime = jSONObject.getLong(decode3);
                        } catch (JSONException e7) {
                        }
                    }
                    decode3 = StringDecoder.decode("").intern();
                    if (jSONObject.has(decode3)) {
                        try {
                            // A restored PENDING state also raises the dirty flag; onModeChanged
                            // is where PENDING is later moved to ACTIVE.
                            this.stats.state = ComponentHandle.TransferState.fromValue(jSONObject.getInt(decode3));
                            if (this.stats.state == ComponentHandle.TransferState.PENDING) {
                                this.stats.dirty.set(true);
                            }
                        } catch (JSONException e8) {
                        }
                    }
                }
            }
            return;
        }
        // In single-transfer configuration, stored data is never consulted.
        resetToDefaults();
    }

    /**
     * Each element that has the address key becomes an info with optional port, host, lastFail,
     * lastSuccess and enabled, which is stored in xfrInfos, given an entry, and collected for
     * stats.apply. An element without that key reaches the inner getString, which throws; that
     * clears xfrInfos and rebuilds from the defaults. A failure in any later step is only logged,
     * which leaves the entries added so far and skips stats.apply.
     */
    private void applyXfrArray(JSONArray jSONArray) {
        String enabledKey = StringDecoder.decode("").intern();
        String lastSuccessKey = StringDecoder.decode("").intern();
        String lastFailKey = StringDecoder.decode("").intern();
        String hostKey = StringDecoder.decode("").intern();
        String portKey = StringDecoder.decode("").intern();
        String errorMessage = StringDecoder.decode("").intern();
        String addressKey = StringDecoder.decode("").intern();
        List<TransferInfo> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                TransferInfo transferInfo;
                if (!jSONObject.has(addressKey)) {
                    transferInfo = null;
                } else {
                    transferInfo = new TransferInfo();
                    transferInfo.setKey(jSONObject.getString(addressKey));
                    if (jSONObject.has(portKey)) {
                        transferInfo.port = jSONObject.getInt(portKey);
                    }
                    if (jSONObject.has(hostKey)) {
                        transferInfo.host = jSONObject.getString(hostKey);
                    }
                    if (jSONObject.has(lastFailKey)) {
                        transferInfo.lastFail = jSONObject.getLong(lastFailKey);
                    }
                    if (jSONObject.has(lastSuccessKey)) {
                        transferInfo.lastSuccess = jSONObject.getLong(lastSuccessKey);
                    }
                    if (jSONObject.has(enabledKey)) {
                        transferInfo.enabled = jSONObject.getBoolean(enabledKey);
                    }
                }
                if (transferInfo != null) {
                    this.xfrInfos.put(transferInfo.getKey(), transferInfo);
                } else {
                    try {
                        transferInfo = createXfrInfo(jSONObject.getString(addressKey));
                    } catch (Exception e) {
                        Logger2.log(TAG + errorMessage + e.toString());
                        this.xfrInfos.clear();
                        resetToDefaults();
                        return;
                    }
                }
                if (transferInfo != null) {
                    addEntry(transferInfo);
                    arrayList.add(transferInfo);
                }
            }
            // Called once after the loop, so stats sees the whole list in array order.
            this.stats.apply(arrayList);
        } catch (Exception e) {
            Logger2.log(TAG + errorMessage + e.toString());
        }
    }

    private void restoreStats(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(str);
        } catch (JSONException unused) {
        }
        if (jSONObject != null && jSONObject.length() != 0) {
            String decode = StringDecoder.decode("").intern();
            if (jSONObject.has(decode)) {
                try {
                    this.stats.retryCount = jSONObject.getInt(decode);
                } catch (JSONException unused2) {
                }
            }
            decode = StringDecoder.decode("").intern();
            if (jSONObject.has(decode)) {
                try {
                    this.stats.firstTime = jSONObject.getLong(decode);
                } catch (JSONException unused3) {
                }
            }
            decode = StringDecoder.decode("").intern();
            if (jSONObject.has(decode)) {
                try {
                    this.stats.lastTime = jSONObject.getLong(decode);
                } catch (JSONException unused4) {
                }
            }
            decode = StringDecoder.decode("").intern();
            if (jSONObject.has(decode)) {
                try {
                    this.stats.state = ComponentHandle.TransferState.fromValue(jSONObject.getInt(decode));
                    if (this.stats.state == ComponentHandle.TransferState.PENDING) {
                        this.stats.dirty.set(true);
                    }
                } catch (JSONException unused5) {
                }
            }
        }
    }

    /**
     * Builds an info from an address alone. The port comes from the third part returned by
     * AddressParser, and a non-numeric part throws NumberFormatException.
     */
    private static TransferInfo createXfrInfo(String str) {
        TransferInfo transferInfo = new TransferInfo();
        String[] parts = AddressParser.parse(str);
        transferInfo.setKey(str);
        transferInfo.port = Integer.parseInt(parts[2]);
        return transferInfo;
    }

    private static TransferInfo parseXfrInfo(JSONObject jSONObject) throws JSONException {
        String decode = StringDecoder.decode("").intern();
        if (!jSONObject.has(decode)) {
            return null;
        }
        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setKey(jSONObject.getString(decode));
        decode = StringDecoder.decode("").intern();
        if (jSONObject.has(decode)) {
            transferInfo.port = jSONObject.getInt(decode);
        }
        decode = StringDecoder.decode("").intern();
        if (jSONObject.has(decode)) {
            transferInfo.host = jSONObject.getString(decode);
        }
        decode = StringDecoder.decode("").intern();
        if (jSONObject.has(decode)) {
            transferInfo.lastFail = jSONObject.getLong(decode);
        }
        decode = StringDecoder.decode("").intern();
        if (jSONObject.has(decode)) {
            transferInfo.lastSuccess = jSONObject.getLong(decode);
        }
        decode = StringDecoder.decode("").intern();
        if (jSONObject.has(decode)) {
            transferInfo.enabled = jSONObject.getBoolean(decode);
        }
        return transferInfo;
    }

    /**
     * Returns the addresses in array order; any failing element ends the scan, and what was
     * collected up to that point is still returned.
     */
    private static List<String> parseHostList(JSONArray jSONArray) {
        List<String> arrayList = new ArrayList();
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.getJSONObject(i).getString(StringDecoder.decode("").intern()));
            }
        } catch (Exception unused) {
        }
        return arrayList;
    }

    /**
     * Clears the timestamp so the next age check treats the data as expired. When the mode's
     * global flag is set, it also writes a fixed decoded value into this mode's secondary slot.
     */
    private void resetToDefaults() {
        this.lastUpdateTime = 0;
        boolean isPrimary = isPrimaryMode();
        String decode = StringDecoder.decode("").intern();
        SettingsStore instance;
        if (isPrimary) {
            if (GlobalState.primaryFlag != null) {
                instance = SettingsStore.getInstance();
                instance.setSecondary(decode, true);
            }
        } else if (GlobalState.secondaryFlag != null) {
            instance = SettingsStore.getInstance();
            instance.setSecondary(decode, false);
        }
        List defaultList = getDefaultList();
        List arrayList = new ArrayList();
        Iterator it = defaultList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            String[] parts = AddressParser.parse(str);
            TransferInfo transferInfo = new TransferInfo(str, Integer.parseInt(parts[2]));
            // Entries are created only when there is more than one default. With defaults [A],
            // stats still receives [A] but entries stays empty, so startEntries submits nothing.
            if (defaultList.size() > 1) {
                addEntry(transferInfo);
            }
            arrayList.add(transferInfo);
        }
        this.stats.apply(arrayList);
        defaultList.clear();
    }

    private static List<String> getDefaultList() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * The new entry is primary only in STANDARD mode and carries the current policy. Putting it
     * under the info's key replaces any earlier entry for the same address.
     */
    private void addEntry(TransferInfo transferInfo) {
        TransferEntry transferEntry = new TransferEntry();
        boolean z = true;
        if (getMode() != XfrConstants.Mode.STANDARD) {
            z = false;
        }
        // True only when getMode() returns STANDARD; PRIMARY and any other mode give false.
        transferEntry.primary = z;
        transferEntry.setPolicy(getPolicy());
        transferEntry.info = transferInfo;
        synchronized (this.entryLock) {
            this.entries.put(transferInfo.getKey(), transferEntry);
        }
    }

    private void restoreFromJson(String str) {
        if (TextUtils.isEmpty(str)) {
            resetToDefaults();
            return;
        }
        String decode;
        JSONArray jSONArray;
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(str);
        } catch (JSONException unused) {
        }
        if (jSONObject == null || jSONObject.length() == 0) {
            resetToDefaults();
            return;
        }
        decode = StringDecoder.decode("").intern();
        if (jSONObject.has(decode)) {
            try {
                this.lastUpdateTime = jSONObject.getLong(decode);
            } catch (JSONException unused2) {
            }
        }
        if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConstants.INTERVAL) {
            resetToDefaults();
            return;
        }
        jSONArray = null;
        decode = StringDecoder.decode("").intern();
        if (jSONObject.has(decode)) {
            try {
                jSONArray = jSONObject.getJSONArray(decode);
            } catch (JSONException unused3) {
            }
        }
        if (jSONArray == null || jSONArray.length() == 0) {
            resetToDefaults();
            return;
        }
        List parseHostList = parseHostList(jSONArray);
        if (parseHostList.isEmpty()) {
            resetToDefaults();
            return;
        }
        List defaultList = getDefaultList();
        List arrayList = new ArrayList(defaultList);
        arrayList.retainAll(parseHostList);
        if (arrayList.size() != parseHostList.size()) {
            Logger2.log(TAG + StringDecoder.decode("").intern());
            arrayList.clear();
            defaultList.clear();
            parseHostList.clear();
            resetToDefaults();
            return;
        }
        Logger2.log(TAG + StringDecoder.decode("").intern());
        applyXfrArray(jSONArray);
    }

    /**
     * Writes the same fixed decoded value into both settings slots, first the primary one and then
     * the other.
     */
    protected static void reportXfrUpdate() {
        SettingsStore instance = SettingsStore.getInstance();
        String decode = StringDecoder.decode("").intern();
        instance.setSecondary(decode, true);
        SettingsStore.getInstance().setSecondary(decode, false);
    }

    /**
     * Takes mapLock so it cannot interleave with updateInfo's put.
     */
    private void clearCache() {
        synchronized (this.mapLock) {
            this.xfrInfos.clear();
        }
    }

    private boolean checkExpiry() {
        long currentTimeMillis = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        boolean z = true;
        if (currentTimeMillis >= (2 * XfrConstants.INTERVAL) - 3600) {
            long interval = XfrConstants.INTERVAL;
            Logger2.log(TAG + StringDecoder.decode("").intern() + (XfrConstants.INTERVAL / 1000) + StringDecoder.decode("").intern());
            AlarmScheduler.pending.set(true);
        } else {
            if (!AlarmScheduler.pending.getAndSet(true)) {
                currentTimeMillis = Math.abs(XfrConstants.INTERVAL - currentTimeMillis);
                AlarmScheduler.getInstance().schedule(currentTimeMillis, TimeUnit.MILLISECONDS);
                Logger2.log(TAG + StringDecoder.decode("").intern() + currentTimeMillis);
            }
            z = false;
        }
        return z;
    }

    private boolean isPrimaryMode() {
        return getMode() == XfrConstants.Mode.PRIMARY;
    }

    /**
     * A linear scan under entryLock that finds the entry whose key equals str; it returns null
     * when none matches or when str is null.
     */
    protected final TransferEntry getEntry(String str) {
        synchronized (this.entryLock) {
            for (Map.Entry entry : this.entries.entrySet()) {
                if (((String) entry.getKey()).equals(str)) {
                    TransferEntry transferEntry = (TransferEntry) entry.getValue();
                    return transferEntry;
                }
            }
            return null;
        }
    }

    /**
     * After storing the info, it resets stats.version to 0 and re-sorts sortedList under
     * stats.lock, so the ordering reflects the changed info.
     */
    protected final void updateInfo(TransferInfo transferInfo) {
        synchronized (this.mapLock) {
            this.xfrInfos.put(transferInfo.getKey(), transferInfo);
        }
        ComponentHandle componentHandle = this.stats;
        synchronized (componentHandle.lock) {
            componentHandle.version = 0;
            Collections.sort(componentHandle.sortedList, componentHandle.comparator);
        }
    }

    /**
     * Computes age as |now - lastUpdateTime|. At or above 2*INTERVAL - 3600 ms, it raises the
     * pending flag without scheduling and restarts all entries. Below that, the first caller to
     * flip the flag schedules an alarm after |INTERVAL - age| ms and no entries start; later
     * callers schedule nothing while the flag stays set. Example: age = INTERVAL - 1000 schedules
     * in 1000 ms, and age = INTERVAL + 500 schedules in 500 ms.
     */
    public final void refreshIfDue() {
        long currentTimeMillis = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
        boolean z = true;
        long abs;
        if (currentTimeMillis >= (2 * XfrConstants.INTERVAL) - 3600) {
            long interval = XfrConstants.INTERVAL;
            Logger2.log(TAG + StringDecoder.decode("").intern() + (XfrConstants.INTERVAL / 1000) + StringDecoder.decode("").intern());
            AlarmScheduler.pending.set(true);
        } else {
            if (!AlarmScheduler.pending.getAndSet(true)) {
                abs = Math.abs(XfrConstants.INTERVAL - currentTimeMillis);
                AlarmScheduler.getInstance().schedule(abs, TimeUnit.MILLISECONDS);
                Logger2.log(TAG + StringDecoder.decode("").intern() + abs);
            }
            z = false;
        }
        // z is false only in the below-threshold branch, which defers the restart to the scheduled
        // alarm.
        if (!z) {
            Logger2.log(TAG + StringDecoder.decode("").intern());
            return;
        }
        Logger2.log(TAG + StringDecoder.decode("").intern());
        startEntries();
    }

    /**
     * The policy is cleared before stopping, so these entries stay ineligible for submission until
     * startEntries reapplies a policy. The entries remain in the map.
     */
    public final void resetEntries() {
        synchronized (this.entryLock) {
            for (Map.Entry entry : this.entries.entrySet()) {
                ((TransferEntry) entry.getValue()).setPolicy(null);
                ((TransferEntry) entry.getValue()).stop();
            }
        }
    }

    /**
     * Rebuilds entries to match the default list and reuses existing entry objects. Example: 5
     * entries and 3 defaults cancel and remove the 2 oldest, then reuse the other 3 in order. With
     * 2 entries and 3 defaults, both are reused and a third is added.
     */
    public final void reloadDefaults() {
        resetEntries();
        clearCache();
        List defaultList = getDefaultList();
        synchronized (this.entryLock) {
            TransferInfo transferInfo;
            int size = this.entries.size();
            // Only the surplus is trimmed, counted from the start of insertion order.
            if (defaultList.size() < size) {
                int size2 = size - defaultList.size();
                Iterator it = this.entries.entrySet().iterator();
                int i = 0;
                while (it.hasNext() && i < size2) {
                    ((TransferEntry) ((Map.Entry) it.next()).getValue()).cancel();
                    it.remove();
                    i++;
                }
            }
            // The survivors are copied before clearing, so that entry i2 can receive default i2
            // under the new key.
            List arrayList = new ArrayList(this.entries.values());
            this.entries.clear();
            List arrayList2 = new ArrayList();
            for (int i2 = 0; i2 < defaultList.size(); i2++) {
                transferInfo = new TransferInfo();
                String[] parts = AddressParser.parse((String) defaultList.get(i2));
                transferInfo.setKey((String) defaultList.get(i2));
                transferInfo.port = Integer.parseInt(parts[2]);
                // size was taken before trimming, but the copied list then has exactly as many
                // elements as the defaults, so get(i2) stays in range.
                if (i2 < size) {
                    TransferEntry transferEntry = (TransferEntry) arrayList.get(i2);
                    transferEntry.info = transferInfo;
                    this.entries.put(transferInfo.getKey(), transferEntry);
                } else {
                    // addEntry takes entryLock again; Java monitors are reentrant, so this does
                    // not block.
                    addEntry(transferInfo);
                }
                arrayList2.add(transferInfo);
            }
            this.stats.apply(arrayList2);
        }
    }

    /**
     * Cancels and drops every entry and gives stats only the first default address. entries stays
     * empty afterwards, and an empty default list makes get(0) throw.
     */
    public final void resetToDefault() {
        resetEntries();
        clearCache();
        List defaultList = getDefaultList();
        synchronized (this.entryLock) {
            for (Map.Entry entry : this.entries.entrySet()) {
                ((TransferEntry) entry.getValue()).cancel();
            }
            this.entries.clear();
            List arrayList = new ArrayList();
            TransferInfo transferInfo = new TransferInfo();
            String[] parts = AddressParser.parse((String) defaultList.get(0));
            transferInfo.setKey((String) defaultList.get(0));
            transferInfo.port = Integer.parseInt(parts[2]);
            arrayList.add(transferInfo);
            this.stats.apply(arrayList);
            arrayList.clear();
        }
    }

    /**
     * Stamping lastUpdateTime first gives the next refreshIfDue a fresh age. Each entry gets the
     * current policy and a refreshed info before it is submitted.
     */
    public final void startEntries() {
        this.lastUpdateTime = System.currentTimeMillis();
        synchronized (this.entryLock) {
            for (Map.Entry entry : this.entries.entrySet()) {
                ((TransferEntry) entry.getValue()).setPolicy(getPolicy());
                if (((TransferEntry) entry.getValue()).info != null) {
                    ((TransferEntry) entry.getValue()).info.refresh();
                }
                TransferEntry value = (TransferEntry) entry.getValue();
                // Only entries that have a policy are submitted to the shared executor
                synchronized (NetworkPolicy.class) {
                    if (value.policy != null) {
                        // The executor is created lazily and shared: it has no core threads, at
                        // most 12 threads, and a 60 s idle keep-alive. Because a SynchronousQueue
                        // holds no tasks, a submit made while 12 tasks are running is rejected
                        // with RejectedExecutionException.
                        if (TransferEntry.executor == null) {
                            TransferEntry.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        // The returned future is kept on the entry.
                        value.future = TransferEntry.executor.submit(new TransferEntry$1(value));
                    }
                }
            }
        }
    }

    /**
     * Stamps the time, then writes the timestamp and the array of each entry's info JSON into the
     * slot chosen by the mode. This is the same shape the constructor reads back. Infos whose
     * toJson returns null are left out of the array.
     */
    public final synchronized void persistState() {
        this.lastUpdateTime = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        synchronized (this.entryLock) {
            try {
                jSONObject.put(StringDecoder.decode("").intern(), this.lastUpdateTime);
                jSONObject.put(StringDecoder.decode("").intern(), jSONArray);
                for (Map.Entry value : this.entries.entrySet()) {
                    JSONObject json = ((TransferEntry) value.getValue()).info.toJson();
                    if (json != null) {
                        jSONArray.put(json);
                    }
                }
            } catch (Exception unused) {
            }
        }
        // After the first put succeeds, the object is non-empty; this check skips the write only
        // when even the timestamp failed.
        if (jSONObject.length() > 0) {
            if (isPrimaryMode()) {
                SettingsStore.getInstance().setSecondary(jSONObject.toString(), true);
            } else {
                SettingsStore.getInstance().setSecondary(jSONObject.toString(), false);
            }
        }
    }

    /**
     * Only PENDING triggers work: it becomes ACTIVE, the push engine starts, and the connection
     * manager is told of a network change. Any other state is only logged.
     */
    protected final synchronized void onModeChanged() {
        ComponentHandle componentHandle = this.stats;
        String str = ComponentHandle.TAG;
        ComponentHandle.TransferState transferState = componentHandle.state;
        Logger2.log(str + StringDecoder.decode("").intern() + componentHandle.state);
        if (componentHandle.state == ComponentHandle.TransferState.PENDING) {
            componentHandle.setState(ComponentHandle.TransferState.ACTIVE);
            PushCore.engine.start();
            ConnectionManager.onNetworkChanged(true);
        }
    }

    public final void scheduleSave() {
        synchronized (TransferManager.class) {
            // One handler thread per instance, created on the first call; the class lock keeps two
            // concurrent first calls from both creating one.
            if (this.handler == null) {
                HandlerThread handlerThread = new HandlerThread(StringDecoder.decode("").intern());
                handlerThread.start();
                this.handler = new Handler(handlerThread.getLooper());
            }
        }
        // Drop any pending save and persist once, 5 seconds from now
        this.handler.removeCallbacksAndMessages(StringDecoder.decode("").intern());
        this.handler.postAtTime(new Runnable() {
            @Override
            public final void run() {
                String str = TransferManager.TAG;
                try {
                    // All throwables are swallowed, so a failed save does not end the handler
                    // thread.
                    TransferManager.this.persistState();
                } catch (Throwable th) {
                }
            }
        }, StringDecoder.decode("").intern(), SystemClock.uptimeMillis() + 5000L);
    }

    /**
     * Writes retryCount, firstTime, lastTime and the state value into the mode's stats slot. The
     * constructor reads these same four fields from its second argument.
     */
    protected final synchronized void persistStats() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode("").intern(), this.stats.retryCount);
            jSONObject.put(StringDecoder.decode("").intern(), this.stats.firstTime);
            jSONObject.put(StringDecoder.decode("").intern(), this.stats.lastTime);
            jSONObject.put(StringDecoder.decode("").intern(), this.stats.state.value);
        } catch (Exception unused) {
        }
        if (jSONObject.length() > 0) {
            if (isPrimaryMode()) {
                SettingsStore.getInstance().setAt(jSONObject.toString(), true);
            } else {
                SettingsStore.getInstance().setAt(jSONObject.toString(), false);
            }
        }
    }
}
