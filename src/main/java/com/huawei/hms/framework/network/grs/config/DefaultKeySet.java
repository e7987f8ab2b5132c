/*
 * Fixed set of four decoded tokens, all added in the constructor, that CountryResolver uses as its
 * accepted keys.
 */
package com.huawei.hms.framework.network.grs.config;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;

final class DefaultKeySet extends HashSet<String> {
    DefaultKeySet(int capacity) {
        // The capacity only sizes the hash table; CountryResolver wraps the set as unmodifiable,
        // so its contents stay as built here.
        super(capacity);
        String firstKey = StringDecoder.decode("").intern();
        this.add(firstKey);
        String secondKey = StringDecoder.decode("").intern();
        this.add(secondKey);
        String thirdKey = StringDecoder.decode("").intern();
        this.add(thirdKey);
        String fourthKey = StringDecoder.decode("").intern();
        this.add(fourthKey);
    }
}
