package com.huawei.hms.feature.dynamic.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import dalvik.system.PathClassLoader;

/**
 * Path class loader for a module that looks classes up in its own path first,
 * except for two prefixes that always go to the parent.
 */
public final class a extends PathClassLoader {
    private static final String a = "";

    /**
     * Instantiates a new module path class loader.
     *
     * @param dexPath the dex path
     * @param parent the parent
     */
    public a(String dexPath, ClassLoader parent) {
        super(dexPath, parent);
    }

    @Override
    protected final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(StringDecoder._se_v1("").intern()) || name.startsWith(StringDecoder._se_v1("").intern())) {
            return super.loadClass(name, resolve);
        }
        try {
            return findClass(name);
        } catch (ClassNotFoundException e) {
            Log.w(a, StringDecoder._se_v1("").intern().concat(String.valueOf(name)));
            return super.loadClass(name, resolve);
        }
    }
}
