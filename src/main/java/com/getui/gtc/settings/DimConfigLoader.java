/*
 * Fetches dimension settings through a config request and writes them into the DimManager store.
 * Building the single instance through SingletonHolder calls RequestHelper.requestConfig, applies
 * the map it returns, and has the callback's onSuccess apply its second map through the same
 * applyConfig. applyConfig reads up to five optional entries: three lists of entries, where
 * parseKeys expands each entry name into one or more dimension keys, and two single values stored
 * as given. Values from two of the lists are multiplied by 1000 before storing, while the count
 * list is stored as parsed.
 */
package com.getui.gtc.settings;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.request.Callback;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.util.log.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {

    /**
     * Private so the only instance comes from SingletonHolder; constructing it has the side effect
     * of starting the config request and writing into DimManager.
     */
    private DimConfigLoader() {
        Map<String, String> initialConfig = RequestHelper.requestConfig(new Callback() {
            // Errors are dropped without logging; whatever the initial map already wrote stays in
            // the store.
            @Override
            public final void onError(String s) {
            }

            // Only the second map is applied; the first argument is ignored here.
            @Override
            public final void onSuccess(Map<String, String> map, Map<String, String> dimConfig) {
                applyConfig(dimConfig);
            }
        });

        // applyConfig returns at once for a null or empty map, so if nothing comes back here the
        // store is only filled once onSuccess delivers data. If onSuccess ran before requestConfig
        // returned, this map is applied after the callback's map.
        applyConfig(initialConfig);
    }

    // Maps a configuration entry name to the dimension keys it applies to
    private static List<String> parseKeys(String key) {
        // A new list per call; a name matching none of the branches returns it empty, so that
        // entry writes nothing at all.
        List<String> keys = new ArrayList<>();
        // Matching is exact and case-sensitive, and only the first matching branch decides the
        // result; most names give one key, but some give two or three.
        if (key.equals(StringDecoder._se_v1("\u303d\u6196\u5100\uffa0\u3030\u618f\u5103\uff8b\u3003\u6184\u5109\uffa0\u3030\u6189\u5113\uff9e\u3030\u61b9\u5114\uff96\u302e\u6195").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306e\u61d7\u515d\uffcc").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3031\u6187\u511e\uff8a\u303a\u6187\u5113\uff8b\u3029\u6194\u5115\uff8d").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d4\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u302b\u618f\u5116\uff96\u3003\u618b\u5111\uff9c").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61de\u515d\uffcc").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3030\u6189\u5113\uff9e\u3028\u618f\u511f\uff91\u3003\u6181\u5100\uff8c").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d1\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3035\u6196").intern())) {
            // One name, two keys: a single pair in a list sets both keys to the same value.
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d0\u515d\uffce").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d0\u515d\uffcd").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3031\u6187\u5113").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306f\u61cb\u5141").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306f\u61cb\u5142").intern());
        } else if (key.equals(StringDecoder._se_v1("\u302e\u6189\u511d").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d7\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u302f\u619f\u5103").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d5\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u303f\u6183\u511c\uff93").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61df\u515d\uffce").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61df\u515d\uffcd").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3035\u618b\u5115\uff96").intern())) {
            // Three keys get the same value from one entry.
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61cb\u5141").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61cb\u5143").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61cb\u5144").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3035\u618b\u5103\uff96").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306e\u61cb\u5141").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306e\u61cb\u5143").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306e\u61cb\u5144").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3033\u6187\u5119\uff9b").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u3069\u61cb\u5141").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3030\u6189\u5113\uff9e\u3028\u618f\u511f\uff91\u3003\u6188\u5115\uff8b\u302b\u6189\u5102\uff94").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d1\u515d\uffcd").intern());
        } else if (key.equals(StringDecoder._se_v1("\u303e\u6194\u5111\uff91\u3038").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u3065\u61cb\u5141").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3035\u6185\u5113\uff96\u3038").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306a\u61cb\u5141").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306a\u61cb\u5143").intern());
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306a\u61cb\u5144").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3031\u6189\u5114\uff9a\u3030").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d6\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u302f\u6183\u5102\uff96\u303d\u618a\u512f\uff91\u3029\u618b\u5112\uff9a\u302e").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u3068\u61cb\u5141").intern());
        } else if (key.equals(StringDecoder._se_v1("\u303d\u6196\u5100\uffa0\u3030\u618f\u5103\uff8b\u3003\u6184\u5109\uffa0\u302d\u6193\u5115\uff8d\u3025\u61b9\u5119\uff91\u3028\u6183\u511e\uff8b").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306e\u61d7\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u303d\u6182\u5106\uff9a\u302e\u6192\u5119\uff8c\u3035\u6188\u5117\uffa0\u3035\u6182").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u3064\u61cb\u5141").intern());
        } else if (key.equals(StringDecoder._se_v1("\u303f\u6187\u5102\uff8d\u3035\u6183\u5102").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d2\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u303d\u6188\u5114\uff8d\u3033\u618f\u5114\uffa0\u3035\u6182").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306b\u61cb\u5141").intern());
        } else if (key.equals(StringDecoder._se_v1("\u302b\u618f\u5116\uff96\u3003\u6195\u5113\uff9e\u3032\u61b9\u511c\uff96\u302f\u6192").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61de\u515d\uffcd").intern());
        } else if (key.equals(StringDecoder._se_v1("\u302b\u618f\u5116\uff96\u3003\u618f\u511e\uff99\u3033").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61de\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u3032\u6183\u5104\uff88\u3033\u6194\u511b").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306d\u61d3\u515d\uffce").intern());
        } else if (key.equals(StringDecoder._se_v1("\u303d\u6196\u5100\uffa0\u3030\u618f\u5103\uff8b\u3003\u6184\u5109\uffa0\u3035\u6188\u5103\uff8b\u303d\u618a\u511c\uff9a\u3038\u61b9\u5100\uff9e\u303f\u618d\u5111\uff98\u3039").intern())) {
            keys.add(StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5141\uffd2\u306e\u61d7\u515d\uffcd").intern());
        }
        // Callers loop over this list, so an empty result is a silent no-op rather than an error.
        return keys;
    }

    /**
     * Static and package-visible so both the constructor and the request callback can feed maps
     * into it. Each of the five sections has its own try block, so a bad entry in one section logs
     * and ends that section without touching the others.
     */
    static void applyConfig(Map<String, String> dimConfig) {
        // Group names for the two single-value entries; each is used as both group and key when
        // stored.
        String firstValueGroup = StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5142\uffd2\u3069\u61cb\u5141").intern();
        String secondValueGroup = StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5142\uffd2\u3068\u61cb\u5141").intern();

        // Keys looked up in dimConfig; every one is optional and a missing key skips its section.
        String firstValueKey = StringDecoder._se_v1("\u302f\u6182\u511b\uffd1\u303b\u6192\u5113\uffd1\u3038\u618f\u511d\uffd1\u303d\u618a\u515e\uff8b\u3039\u6185\u5118\uffa0\u302c\u6189\u511c\uff96\u303f\u619f").intern();
        String secondValueKey = StringDecoder._se_v1("\u302f\u6182\u511b\uffd1\u303b\u6192\u5113\uffd1\u3038\u618f\u511d\uffd1\u302e\u6189\u511d\uffd1\u3031\u6187\u5100\uffd1\u3039\u619e\u5104\uff9a\u3032\u6195\u5119\uff90\u3032").intern();
        String countListKey = StringDecoder._se_v1("\u302f\u6182\u511b\uffd1\u303b\u6192\u5113\uffd1\u3038\u618f\u511d\uffd1\u302f\u619f\u5103\uffd1\u303f\u6187\u511c\uff93\u3072\u6183\u511e\uff9e\u303e\u618a\u5115").intern();
        String secondIntervalListKey = StringDecoder._se_v1("\u302f\u6182\u511b\uffd1\u303b\u6192\u5113\uffd1\u3038\u618f\u511d\uffd1\u302f\u6192\u511f\uff8d\u303d\u6181\u5115\uffd1\u302a\u6187\u511c\uff96\u3038\u61c8\u5104\uff96\u3031\u6183").intern();
        String firstIntervalListKey = StringDecoder._se_v1("\u302f\u6182\u511b\uffd1\u303b\u6192\u5113\uffd1\u3038\u618f\u511d\uffd1\u302e\u6187\u511d\uffd1\u302a\u6187\u511c\uff96\u3038\u61c8\u5104\uff96\u3031\u6183").intern();
        // String.split treats these as regular expressions, and it drops trailing empty pieces.
        String entrySeparator = StringDecoder._se_v1("\u3070").intern();
        String pairSeparator = StringDecoder._se_v1("\u3066").intern();

        // Guards against both null and empty input, so later containsKey calls always have a map.
        if (dimConfig == null || dimConfig.size() <= 0) {
            return;
        }

        // Each entry holds either a name and a value, or only a value for the whole group
        try {
            if (dimConfig.containsKey(firstIntervalListKey)) {
                String ifm = dimConfig.get(firstIntervalListKey);
                // An empty piece between two separators reaches Long.parseLong, throws, and ends
                // this list; entries already written before it stay set.
                String[] split = ifm.split(entrySeparator);

                for (String param : split) {

                    // Picks between a named pair and a bare value that applies to the whole group.
                    boolean b = param.contains(pairSeparator);

                    // Recomputed on each pass but always the same group string for this list.
                    String group = StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5142\uffd2\u306d\u61cb\u5141").intern();
                    if (b) {
                        String[] sp = param.split(pairSeparator);

                        // Only sp[0] and sp[1] are read, so text after a second pair separator is
                        // ignored; an entry with nothing after the separator leaves sp with one
                        // element and sp[1] throws.
                        List<String> keys = parseKeys(sp[0]);
                        // The product is not range-checked; an entry pairing a known name with
                        // "30" stores "30000" for every key parseKeys returns.
                        long value = Long.parseLong(sp[1]);

                        for (String key : keys) {
                            DimManager.getInstance().set(group, key, String.valueOf(value * 1000));
                        }
                    } else {
                        // A bare value like "45" is stored as "45000" under the group string used
                        // as both group and key.
                        long value = Long.parseLong(param);
                        DimManager.getInstance().set(group, group, String.valueOf(value * 1000));
                    }
                }
            }
        } catch (Throwable e) {
            // Logging only; no partial rollback, so keys written earlier in the list keep their
            // new values.
            DebugLog.error(e);
        }

        try {
            // Same parsing and scaling as the first list, with a different group string.
            if (dimConfig.containsKey(secondIntervalListKey)) {
                String ifm = dimConfig.get(secondIntervalListKey);
                String[] split = ifm.split(entrySeparator);

                for (String param : split) {

                    boolean b = param.contains(pairSeparator);

                    // Group for this second list; distinct from the first so the same key can hold
                    // separate values in each.
                    String group = StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5142\uffd2\u306e\u61cb\u5141").intern();
                    if (b) {
                        String[] sp = param.split(pairSeparator);

                        List<String> keys = parseKeys(sp[0]);
                        long value = Long.parseLong(sp[1]);

                        for (String key : keys) {
                            DimManager.getInstance().set(group, key, String.valueOf(value * 1000));
                        }
                    } else {
                        long value = Long.parseLong(param);
                        DimManager.getInstance().set(group, group, String.valueOf(value * 1000));
                    }
                }
            }
        } catch (Throwable e) {
            DebugLog.error(e);
        }

        // Same entry format, but values are stored unscaled
        try {
            // Uses Integer.parseInt, so a value outside int range throws and ends this list.
            if (dimConfig.containsKey(countListKey)) {
                String ifm = dimConfig.get(countListKey);
                String[] split = ifm.split(entrySeparator);

                for (String param : split) {

                    boolean b = param.contains(pairSeparator);

                    // Group for the count list; a bare value is stored with this string as both
                    // group and key.
                    String group = StringDecoder._se_v1("\u3038\u618f\u511d\uffd2\u306e\u61cb\u5142\uffd2\u306f\u61cb\u5141").intern();
                    if (b) {
                        String[] sp = param.split(pairSeparator);

                        List<String> keys = parseKeys(sp[0]);
                        // Stored as parsed, so "5" stays "5"; parsing still rejects non-numeric
                        // text.
                        int value = Integer.parseInt(sp[1]);

                        for (String key : keys) {
                            DimManager.getInstance().set(group, key, String.valueOf(value));
                        }
                    } else {
                        int value = Integer.parseInt(param);
                        DimManager.getInstance().set(group, group, String.valueOf(value));
                    }
                }
            }
        } catch (Throwable e) {
            DebugLog.error(e);
        }

        try {
            // Stored verbatim without any parsing or scaling, so no numeric check happens; a null
            // mapped value goes to set unchanged.
            if (dimConfig.containsKey(secondValueKey)) {
                String time = dimConfig.get(secondValueKey);
                DimManager.getInstance().set(secondValueGroup, secondValueGroup, time);
            }
        } catch (Throwable e) {
            DebugLog.error(e);
        }

        try {
            // Handled like the previous single value with its own group, and written last after
            // all three lists.
            if (dimConfig.containsKey(firstValueKey)) {
                String ifm = dimConfig.get(firstValueKey);
                DimManager.getInstance().set(firstValueGroup, firstValueGroup, ifm);
            }
        } catch (Throwable e) {
            DebugLog.error(e);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first initialized, which the JVM
     * does once and thread-safely, so the config request starts on first use rather than when
     * DimConfigLoader loads.
     */
    public static final class SingletonHolder {
        private static final DimConfigLoader INSTANCE = new DimConfigLoader();

        /**
         * The first call triggers the constructor and its request; later calls return the same
         * instance without requesting again.
         */
        public static DimConfigLoader getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
