/*
 * Wraps one Bundle so a command can write its fields and read them back through typed put and get
 * methods. Every method reads or writes that same Bundle, so the overloaded put and get are
 * interchangeable with the named ones; for example, put(key, 5L) is read by getLong(key, 0). When
 * the caller passes a Bundle, that Bundle itself is filled.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A command's fields in a Bundle. The sending and target packages name where the payload goes;
 * the sender travels in the command's own package key.
 */
public final class PushPayload {
    private final Bundle content;

    /**
     * A null Bundle, such as the extras of an Intent with none, becomes an empty one, so the
     * getters return their defaults instead of failing.
     */
    public PushPayload(String packageName, String targetPackage, Bundle content) {
        this.content = content == null ? new Bundle() : content;
    }

    public Bundle getContent() {
        return content;
    }

    public void putString(String key, String value) {
        content.putString(key, value);
    }

    public String getString(String key) {
        return content.getString(key);
    }

    public void putLong(String key, long value) {
        content.putLong(key, value);
    }

    /**
     * Bundle returns the default when the key is absent, or when it holds another type; for
     * example, a value stored with putInt is not read here.
     */
    public long getLong(String key, long defaultValue) {
        return content.getLong(key, defaultValue);
    }

    public void putInt(String key, int value) {
        content.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return content.getInt(key, defaultValue);
    }

    public void put(String key, String value) {
        content.putString(key, value);
    }

    public void put(String key, long value) {
        content.putLong(key, value);
    }

    public void put(String key, int value) {
        content.putInt(key, value);
    }

    public void put(String key, boolean value) {
        content.putBoolean(key, value);
    }

    public void put(String key, ArrayList<String> value) {
        content.putStringArrayList(key, value);
    }

    public long get(String key, long defaultValue) {
        return content.getLong(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return content.getInt(key, defaultValue);
    }

    /**
     * With no default given, an absent key reads as false.
     */
    public boolean getBoolean(String key) {
        return content.getBoolean(key);
    }

    public ArrayList<String> getList(String key) {
        return content.getStringArrayList(key);
    }

    public void putSerializable(String key, Serializable value) {
        content.putSerializable(key, value);
    }

    public Serializable getSerializable(String key) {
        return content.getSerializable(key);
    }

    public void putByteArray(String key, byte[] value) {
        content.putByteArray(key, value);
    }

    public byte[] getByteArray(String key) {
        return content.getByteArray(key);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        content.putStringArrayList(key, value);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return content.getStringArrayList(key);
    }
}
