/*
 * Keeps one shared list of strings in a singleton that the nested holder class creates on the
 * first getInstance call. Callers see the list only as a copy or through an emptiness check.
 */
package com.vivo.push.filter;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

public final class WhiteList {
    private ArrayList<String> items = null;
    private static String[] keys = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};

    private WhiteList() {
        this.items = new ArrayList<>();
    }

    WhiteList(byte b) {
        this();
    }

    public static WhiteList getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        /**
         * The holder class is loaded only when getInstance first reads this field, so the instance
         * is built lazily, once.
         */
        private static WhiteList instance = new WhiteList((byte) 0);
    }

    public final ArrayList<String> getItems() {
        // Hands back a copy so a caller's changes never reach the shared list.
        return new ArrayList<>(this.items);
    }

    public final boolean hasItems() {
        return (this.items == null || this.items.size() == 0) ? false : true;
    }
}
