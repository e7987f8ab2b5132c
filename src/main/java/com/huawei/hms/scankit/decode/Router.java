/*
 * Holds four Branch slots and a label, and route maps a type string to one slot by comparing it
 * against four fixed strings from StringDecoder.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

public class Router {
    public Branch primary;
    public Branch secondary;
    public Branch tertiary;
    public Branch quaternary;
    public String label;

    public Router(String s) {
        label = s;
    }

    public Branch getPrimary() {
        return primary;
    }

    /**
     * Tests in order for secondary, primary, tertiary and then quaternary; an unmatched type is
     * logged through Logger2 and gives null. A slot that was never set also gives null, and a null
     * type throws NullPointerException at the first equals call.
     */
    public Branch route(String type) {
        if (type.equals(StringDecoder._se_v1("").intern())) {
            return getSecondary();
        } else if(type.equals(StringDecoder._se_v1("").intern())) {
            return getPrimary();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            return getTertiary();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            return getQuaternary();
        } else {
            Logger2.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + type);
        }
        return null;
    }

    public void setPrimary(Branch primary) {
        this.primary = primary;
    }

    public Branch getSecondary() {
        return secondary;
    }

    public void setSecondary(Branch secondary) {
        this.secondary = secondary;
    }

    public Branch getQuaternary() {
        return this.quaternary;
    }

    public Branch getTertiary() {
        return this.tertiary;
    }
}
