package com.huawei.hms.feature.dynamic.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import dalvik.system.DexClassLoader;

/**
 * Dex class loader for a module that looks classes up in its own dex first,
 * except for two prefixes that always go to the parent.
 */
public final class b extends DexClassLoader {
    private static final String a = "";

    /**
     * Instantiates a new module dex class loader.
     *
     * @param dexPath the dex path
     * @param optimizedDirectory the optimized directory
     * @param parent the parent
     */
    public b(String dexPath, String optimizedDirectory, ClassLoader parent) {
        super(dexPath, optimizedDirectory, null, parent);
    }

    @Override
    protected final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(StringDecoder._se_v1("").intern()) || name.startsWith(StringDecoder._se_v1("").intern())) {
            return super.loadClass(name, resolve);
        }
        try {
            return findClass(name);
        } catch (ClassNotFoundException e) {
            String tag = a;
            Log.w(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(name)));
            return super.loadClass(name, resolve);
        }
    }
}
