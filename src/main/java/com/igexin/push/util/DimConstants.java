/*
 * String keys, grouped in the nested Keys class, that name device dimensions. These are the
 * package list in three forms, Wi-Fi scan results and Wi-Fi info, six cached values and a refresh
 * value.
 */
package com.igexin.push.util;

/** The names under which {@code DimManager} serves the device dimensions the push core asks for. */
public final class DimConstants {
    private DimConstants() {
    }

    /**
     * Keys holds only constants. Its private constructor, like the outer one, stops instances from
     * being made.
     */
    public static final class Keys {
        public static final String PACKAGE_LIST = "package_list";
        public static final String PACKAGE_LIST_COMBINED = "package_list_combined";
        public static final String PACKAGE_LIST_DIRECT = "package_list_direct";
        public static final String SCAN_RESULTS = "scan_results";
        public static final String WIFI_INFO = "wifi_info";
        /**
         * The six cached-value keys differ only in their last letter, so callers must use the
         * exact constant.
         */
        public static final String CACHED_VALUE_A = "cached_value_a";
        public static final String CACHED_VALUE_B = "cached_value_b";
        public static final String CACHED_VALUE_C = "cached_value_c";
        public static final String CACHED_VALUE_D = "cached_value_d";
        public static final String CACHED_VALUE_E = "cached_value_e";
        public static final String CACHED_VALUE_F = "cached_value_f";
        public static final String REFRESH_VALUE = "refresh_value";

        private Keys() {
        }
    }
}
